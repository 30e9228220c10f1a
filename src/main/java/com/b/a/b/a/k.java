/*
 * Converts java.sql.Time values to and from 12-hour "hh:mm:ss a" strings. The static factory
 * returns a new k only when the requested token's type is exactly Time.class, and null otherwise.
 * A null token is consumed and read as null, and a null value is written as null. Text that does
 * not parse is rethrown wrapped in t.
 */
package com.b.a.b.a;

import com.b.a.f;
import com.b.a.t;
import com.b.a.w;
import com.b.a.x;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class k extends w
{

  public static final x a = new x()
    {

      @Override
      public <T> w<T> a( f valueMapper, com.b.a.c.a_2<T> typeToken )
        {
        return typeToken.a() == Time.class ? ( w<T> ) new k()
            : null;
        }
    };

  /**
   * SimpleDateFormat keeps mutable state and is not thread-safe, so the reading and writing
   * methods that share this instance are synchronized.
   */
  private final DateFormat b = new SimpleDateFormat("hh:mm:ss a");

  public synchronized Time a( com.b.a.d.a_2 in )
    {
    if (in.f() == com.b.a.d.b_2.NULL)
      {
      in.j();
      return null;
      }
    try
      {
      // The parsed Date keeps only its millisecond value, so the Time below carries the same
      // instant. For example, "02:30:00 PM" is read as 14:30 on the format's default date.
      final Date date = b.parse(in.h());
      return new Time(date.getTime());
      }
    catch (final ParseException e)
      {
      throw new t(e);
      }
    }

  @Override
  public void a( com.b.a.d.c out, Object value )
      throws IOException
    {
    a(out, (Time) value);
    }

  public synchronized void a( com.b.a.d.c out, Time value )
      throws IOException
    {
    out.b(value == null ? null : b.format(value));
    }

  @Override
  public Object b( com.b.a.d.a_2 in )
    {
    return a(in);
    }
}
