/*
 * Starts a delayed layout transition on a FrameLayout. The layout is recorded in PENDING_SCENES,
 * the given or default transition is cloned, and w is called on each transition already running
 * for that layout. The current-scene tag is then cleared, and a tv2 listener holding the copy and
 * the layout is hooked to attach-state and pre-draw events. Running transitions are kept per
 * thread in a map reached through a weak reference.
 */
package unnamed;

import android.widget.FrameLayout;

import datee.mobi.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class SceneTransitions {
	public static final he DEFAULT_TRANSITION;
	public static final ArrayList PENDING_SCENES;
	public static final ThreadLocal SCENE_ROOTS;

	public static void beginDelayedTransition(final FrameLayout layout, final qv2 transition) {
		ArrayList pendingScenes = SceneTransitions.PENDING_SCENES;
		// A layout still in PENDING_SCENES, or not yet laid out, is skipped, so a repeated call
		// does nothing.
		if(!pendingScenes.contains(layout) && layout.isLaidOut()) {
			pendingScenes.add(layout);
			qv2 copy;
			if(transition == null) {
				// Works on a clone, so neither the shared default nor the caller's transition
				// object is passed on to the listener.
				copy = SceneTransitions.DEFAULT_TRANSITION.clone();
			} else {
				copy = transition.clone();
			}
			ArrayList running = (ArrayList)SceneTransitions.getRunningTransitions().get(layout);
			if(running != null && running.size() > 0) {
				int size = running.size();
				int i = 0;
				while(i < size) {
					Object runningTransition = running.get(i);
					i++;
					((qv2)runningTransition).w(layout);
				}
			}
			copy.h(layout, true);
			Object currentScene = layout.getTag(R.id.transition_current_scene);
			if(currentScene != null) {
				SceneUtils.clear();
			}
			layout.setTag(R.id.transition_current_scene, null);
			tv2 listener = new tv2();
			listener.X = copy;
			listener.Y = layout;
			layout.addOnAttachStateChangeListener(listener);
			layout.getViewTreeObserver().addOnPreDrawListener(listener);
		}
	}

	/**
	 * Returns this thread's map, creating and storing a new empty one when none was stored or the
	 * weak reference has been cleared.
	 */
	public static sa getRunningTransitions() {
		ThreadLocal sceneRoots = SceneTransitions.SCENE_ROOTS;
		Reference reference = (WeakReference)sceneRoots.get();
		if(reference != null) {
			sa runningTransitions = (sa)reference.get();
			if(runningTransitions != null) {
				return runningTransitions;
			}
		}
		sa runningTransitions = new sa(0);
		sceneRoots.set(new WeakReference<>(runningTransitions));
		return runningTransitions;
	}

	static {
		he transitionSet = new he();
		transitionSet.I0 = new ArrayList();
		transitionSet.L0 = false;
		transitionSet.M0 = 0;
		transitionSet.J0 = false;
		transitionSet.I(new bs0(2));
		transitionSet.I(new ty());
		transitionSet.I(new bs0(1));
		DEFAULT_TRANSITION = transitionSet;
		SCENE_ROOTS = new ThreadLocal();
		PENDING_SCENES = new ArrayList();
	}
}
