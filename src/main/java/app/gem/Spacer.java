/*
 * Adds nothing to Widget, so instances behave as a plain Widget.
 */
package app.gem;

import app.widget.Widget;

public class Spacer
  extends Widget
{}
