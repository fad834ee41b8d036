/*
 * Binds PlaylistActivity's RecyclerView and empty-state TextView from its layout after the
 * superclass binds the toolbar, and clears them again in unbind.
 */
package musicplayer.audioplayer.equalizer.mp3player.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.audioplayer.equalizer.mp3player.R;

public class PlaylistActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private PlaylistActivity target;

  public PlaylistActivity_ViewBinding(PlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if either id is missing or the view has another type, so the
    // layout must contain both views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistActivity target = this.target;
    // A second unbind throws; the target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvEmpty = null;

    // The superclass bindings are cleared last, the reverse of the constructor's order.
    super.unbind();
  }
}
