/*
 * Supplies a view's outline from the chip's ChipDrawable held in field m. With no drawable it
 * gives the outline zero alpha instead.
 */
package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {
  public final Chip chip;

  public ChipOutlineProvider(Chip chip) {
    this.chip = chip;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void getOutline(View view, Outline outline) {
    ChipDrawable chipDrawable = this.chip.m;
    if (chipDrawable != null) {
      chipDrawable.getOutline(outline);
    } else {
      // No drawable yet, so the outline is made fully transparent rather than left with an
      // undefined shape.
      outline.setAlpha(0.0f);
    }
  }
}
