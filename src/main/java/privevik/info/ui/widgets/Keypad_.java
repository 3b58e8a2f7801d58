/*
 * Binds the keypad layout's buttons to the click handlers inherited from Keypad, so that each key
 * press reaches the matching handler. The constructor registers this object with its own
 * view-changed notifier. When onFinishInflate runs, it inflates R.layout.widget_keypad and fires
 * that notifier, which calls onViewChanged. onViewChanged looks up every key and attaches its
 * listener. The fields commandButton and the handlers belong to Keypad, so listeners can only be
 * attached after inflation has filled the child views.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import privevik.info.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Keypad_
    extends Keypad
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice: build calls onFinishInflate itself, and the framework may
     * call it again, but the layout must be added only once.
     */
    private boolean initialized = false;
    /**
     * A per-instance notifier, so only this view's onViewChanged is called when its own layout
     * finishes inflating.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The listener must be registered here, before any inflation, because onFinishInflate fires
     * the notifier and a later registration would miss that call and leave every key without a
     * listener.
     */
    public Keypad_(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDisplay();
    }

    /**
     * Creates the keypad from code, where no layout inflater will call onFinishInflate; calling it
     * here makes a built instance come back with its keys already wired.
     */
    public static Keypad build(Context context, AttributeSet attrs) {
        Keypad_ instance = new Keypad_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The inflate-and-notify step runs once, on the first call. The call to super runs every time,
     * so the base class still receives its normal callback.
     */
    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.widget_keypad, this);
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this instance's notifier the static current one so registration lands on
     * it, then puts the previous one back. Restoring it matters when another view is being set up
     * at the same time, whose registrations would otherwise go to the wrong notifier.
     */
    private void refreshDisplay() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type for an id surfaces as a
        // ClassCastException at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * Only commandButton is stored in a field; the other keys are held in locals, because after
     * their listeners are attached nothing else needs them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        commandButton = ((ImageButton) hasViews.internalFindViewById(R.id.keyPadCommand));
        View view_keyPad0 = hasViews.internalFindViewById(R.id.keyPad0);
        View view_keyPad1 = hasViews.internalFindViewById(R.id.keyPad1);
        View view_keyPad2 = hasViews.internalFindViewById(R.id.keyPad2);
        View view_keyPad3 = hasViews.internalFindViewById(R.id.keyPad3);
        View view_keyPad4 = hasViews.internalFindViewById(R.id.keyPad4);
        View view_keyPad5 = hasViews.internalFindViewById(R.id.keyPad5);
        View view_keyPad6 = hasViews.internalFindViewById(R.id.keyPad6);
        View view_keyPad7 = hasViews.internalFindViewById(R.id.keyPad7);
        View view_keyPad8 = hasViews.internalFindViewById(R.id.keyPad8);
        View view_keyPad9 = hasViews.internalFindViewById(R.id.keyPad9);
        View view_keyPadDot = hasViews.internalFindViewById(R.id.keyPadDot);
        View view_keyPadBackspace = hasViews.internalFindViewById(R.id.keyPadBackspace);
        View view_keyPadSwap = hasViews.internalFindViewById(R.id.keyPadSwap);
        View view_keyPadDone = hasViews.internalFindViewById(R.id.keyPadDone);
        // Each lookup may return null if the layout lacks that id, and such a key simply gets no
        // listener instead of causing a crash.
        if (commandButton!= null) {
            commandButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadCommandClicked(view);
                }

            }
            );
        }
        // All ten digit keys share onKeyPadClicked, so the clicked view passed along is the only
        // thing that tells the handler which digit was pressed.
        if (view_keyPad0 != null) {
            view_keyPad0.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        if (view_keyPad1 != null) {
            view_keyPad1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        if (view_keyPad2 != null) {
            view_keyPad2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        if (view_keyPad3 != null) {
            view_keyPad3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        if (view_keyPad4 != null) {
            view_keyPad4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        if (view_keyPad5 != null) {
            view_keyPad5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        if (view_keyPad6 != null) {
            view_keyPad6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        if (view_keyPad7 != null) {
            view_keyPad7.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        if (view_keyPad8 != null) {
            view_keyPad8.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        if (view_keyPad9 != null) {
            view_keyPad9.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onKeyPadClicked(view);
                }

            }
            );
        }
        // The dot, backspace and done handlers take no argument, since each is bound to a single
        // key.
        if (view_keyPadDot != null) {
            view_keyPadDot.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onDotClicked();
                }

            }
            );
        }
        if (view_keyPadBackspace != null) {
            view_keyPadBackspace.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onBackspaceClicked();
                }

            }
            );
            // Returning true consumes the long press, so Android does not also deliver the
            // ordinary click and onBackspaceClicked does not run after onBackspaceLongClicked.
            view_keyPadBackspace.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    Keypad_.this.onBackspaceLongClicked();
                    return true;
                }

            }
            );
        }
        // Unlike the other single-purpose keys, swap passes the view on to its handler.
        if (view_keyPadSwap != null) {
            view_keyPadSwap.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onSwapClicked(view);
                }

            }
            );
        }
        if (view_keyPadDone != null) {
            view_keyPadDone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Keypad_.this.onDoneClicked();
                }

            }
            );
        }
    }
}
