/*
 * ButterKnife binding for BaseActivity. Unbinding clears the held target, and a second unbind
 * throws.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;

import butterknife.Unbinder;

public class BaseActivity_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind, which is how a repeated unbind is detected.
   */
  private BaseActivity target;

  /**
   * The base class has no bound fields; it only holds the target until unbind.
   */
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
