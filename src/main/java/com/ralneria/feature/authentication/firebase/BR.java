/*
 * Integer ids for the bindable variables, used by setVariable and by the mapper's name table.
 */
package com.ralneria.feature.authentication.firebase;

public class BR {
  public static final int _all = 0;

  public static final int message = 1;

  public static final int spannableTitleStringResourceId = 2;

  public static final int viewModel = 3;
}
