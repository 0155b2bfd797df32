/*
 * Action that runs its Callback on its first act and finishes right then; setCallback must be
 * called before that first act, since callback starts out null.
 */
package app.ludo;

import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;

public class CallbackAction extends DelegateAction {

	public interface Callback {
		void onFire();
	}

	boolean fired = false;
	private Callback callback;

	@Override
	protected boolean delegate(float delta) {
		if (!fired) {
			fired = true;
			callback.onFire();
			return true;
		}
		return false;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
