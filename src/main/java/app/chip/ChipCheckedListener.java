/*
 * Forwards each checked-state change on a compound button to the listener stored in the chip's q
 * field, and does nothing when that field is null.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {

  public final Chip chip;

  public ChipCheckedListener(Chip chip) {
    this.chip = chip;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    CompoundButton.OnCheckedChangeListener listener = chip.q;
    if (listener != null) {
      listener.onCheckedChanged(button, isChecked);
    }
  }
}
