package com.b.a.b.a;

import com.b.a.f;
import com.b.a.w;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes with the runtime type's adapter when the preference order below allows it. Reads always
 * go through the delegate.
 */
final class l<T> extends w<T>
{
  private final f a;
  private final w<T> b;
  private final Type c;

  l( f mapper, w<T> delegate, Type declaredType )
    {
    this.a = mapper;
    this.b = delegate;
    this.c = declaredType;
    }

  private Type a( Type type, Object value )
    {
    // The runtime type of the object replaces a declared type that is Object,
    // a type variable or a class. Other declared types, such as parameterized
    // types, are kept.
    if (value != null
        && (type == Object.class || type instanceof TypeVariable || type instanceof Class))
      {
      type = value.getClass();
      }
    return type;
    }

  @Override
  public void a( com.b.a.d.c out, T value )
      throws IOException
    {
    // Order of preference for choosing type adapters
    // First preference: a non-reflective type adapter for the runtime type
    // Second preference: a non-reflective type adapter for the declared type
    // Third preference: reflective type adapter for the runtime type
    // Fourth preference: reflective type adapter for the declared type

    w chosen = b;
    final Type runtimeType = a(c, value);
    // A second lookup happens only when the value is non-null and its class replaced the declared
    // type.
    if (runtimeType != c)
      {
      final w runtimeTypeAdapter = a.a(com.b.a.c.a_2.a(runtimeType));
      // An i.a_2 found for the runtime type is used only if the delegate is also an i.a_2.
      // Otherwise the delegate is kept.
      if (!(runtimeTypeAdapter instanceof i.a_2)
          || b instanceof i.a_2)
        {
        chosen = runtimeTypeAdapter;
        }
      }
    chosen.a(out, value);
    }

  @Override
  public T b( com.b.a.d.a_2 in )
    {
    return b.b(in);
    }

}
