/*
 * Binds ToolbarActivity's optional toolbar on top of the BaseActivity bindings and clears it in
 * unbind.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.audioplayer.equalizer.mp3player.R;

public class ToolbarActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ToolbarActivity target;

  public ToolbarActivity_ViewBinding(ToolbarActivity target, View source) {
    super(target, source);

    this.target = target;

    // An optional lookup: a layout without the toolbar id leaves mToolbar null instead of
    // throwing, so subclasses must allow for a missing toolbar.
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ToolbarActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    super.unbind();
  }
}
