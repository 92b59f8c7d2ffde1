/*
 * Gives the tab code one animator API on every platform level. Each CompatAnimator forwards every
 * call to an AnimatorImpl fixed at construction, and it wraps listener callbacks so they receive
 * the CompatAnimator rather than the backend. Callers set values, duration, interpolator and
 * listeners, then call start. They read getAnimatedValue or getAnimatedFraction from an update
 * callback. ListenerAdapter lets a caller override only the lifecycle events it needs, and
 * ImplFactory is the hook through which instances are created.
 */
package com.nordelor.clean.function.appmanager.widget.tab;

import android.view.animation.Interpolator;

class CompatAnimator {
    interface AnimationListener {
        void onStart(CompatAnimator animation);

        void onEnd(CompatAnimator animation);

        void onCancel(CompatAnimator animation);
    }

    interface UpdateListener {
        void onUpdate(CompatAnimator animation);
    }

    /**
     * Contract each backend fulfils. Its callback interfaces carry no animator argument;
     * CompatAnimator adds one when it wraps them.
     */
    abstract static class AnimatorImpl {
        interface UpdateCallback {
            void onUpdate();
        }

        interface ListenerCallbacks {
            void onStart();

            void onEnd();

            void onCancel();
        }

        abstract void start();

        abstract boolean isRunning();

        abstract void setInterpolator(Interpolator interpolator);

        abstract void setUpdateListener(UpdateCallback callback);

        abstract void setListener(ListenerCallbacks callback);

        abstract void setIntValues(int from, int to);

        abstract int getAnimatedValue();

        abstract void setFloatValues(float from, float to);


        abstract void setDuration(long duration);

        abstract void cancel();

        abstract float getAnimatedFraction();

        abstract long getDuration();
    }

    private final AnimatorImpl impl;

    CompatAnimator(AnimatorImpl impl) {
        this.impl = impl;
    }

    public void start() {
        impl.start();
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public void setInterpolator(Interpolator interpolator) {
        impl.setInterpolator(interpolator);
    }

    /**
     * A non-null listener is wrapped in a callback that passes this CompatAnimator, and null is
     * passed straight through to the backend.
     */
    public void setUpdateListener(final UpdateListener listener) {
        if (listener != null) {
            impl.setUpdateListener(new AnimatorImpl.UpdateCallback() {
                @Override
                public void onUpdate() {
                    listener.onUpdate(CompatAnimator.this);
                }
            });
        } else {
            impl.setUpdateListener(null);
        }
    }

    /**
     * Same wrapping as setUpdateListener, applied to the start, end and cancel events.
     */
    public void setListener(final AnimationListener listener) {
        if (listener != null) {
            impl.setListener(new AnimatorImpl.ListenerCallbacks() {
                @Override
                public void onStart() {
                    listener.onStart(CompatAnimator.this);
                }

                @Override
                public void onEnd() {
                    listener.onEnd(CompatAnimator.this);
                }

                @Override
                public void onCancel() {
                    listener.onCancel(CompatAnimator.this);
                }
            });
        } else {
            impl.setListener(null);
        }
    }

    public void setIntValues(int from, int to) {
        impl.setIntValues(from, to);
    }

    /**
     * Meaningful once setIntValues has been called; the value follows the animation's current
     * fraction.
     */
    public int getAnimatedValue() {
        return impl.getAnimatedValue();
    }

    public void setFloatValues(float from, float to) {
        impl.setFloatValues(from, to);
    }

    public void setDuration(long duration) {
        impl.setDuration(duration);
    }

    public void cancel() {
        impl.cancel();
    }

    public float getAnimatedFraction() {
        return impl.getAnimatedFraction();
    }

    public long getDuration() {
        return impl.getDuration();
    }


    static class ListenerAdapter implements AnimationListener {

        @Override
        public void onStart(CompatAnimator animation) {}

        @Override
        public void onEnd(CompatAnimator animation) {}
        @Override
        public void onCancel(CompatAnimator animation) {}
    }

    interface ImplFactory {
        CompatAnimator create();
    }
}
