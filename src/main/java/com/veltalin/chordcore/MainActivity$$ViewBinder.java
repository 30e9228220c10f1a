/*
 * Fills MainActivity's drawer, toolbar and navigation view fields from the views with the matching
 * R ids. findRequiredView fails with a message naming the field when a view is missing. castView
 * converts the view to the field's type, and unbind sets all three fields back to null.
 */
package com.veltalin.chordcore;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.nav_view, "field 'navigationView'");
  }

  /**
   * Clearing the fields stops the activity from holding on to views after unbinding.
   */
  @Override public void unbind(T target) {
    target.drawerLayout = null;
    target.toolbar = null;
    target.navigationView = null;
  }
}
