/*
 * Builds a dialog with a title, a message and two buttons from its own layout and style. The
 * constructor inflates the layout and wires the buttons, and onCreate installs it as the content.
 * It has no visibility setters and does not override show, so the window size comes from the style
 * and layout alone. Taps go to the listener stored at tap time, and onStop clears the context.
 */
package com.norretra.dkap.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norretra.dkap.R;

public class GlobalDialog extends Dialog {

    public static interface GlobalDialogListener {
        void onButtonClick(GlobalDialog dialog);
    }

    public GlobalDialog(@NonNull Context context) {
        // The window style comes from the commentDialog resource.
        super(context, R.style.commentDialog);
        this.context = context;

        // Inflation uses the context field, so it must be assigned before initViews runs.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView was built in the constructor, so setters called before onCreate still take
        // effect.
        setContentView(contentView);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.global_dialog, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        messageView = (TextView) contentView.findViewById(R.id.tv_desc);
        leftButton = (Button) contentView.findViewById(R.id.bt_left);
        rightButton = (Button) contentView.findViewById(R.id.bt_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time. Only setLeftButton assigns it; without
                // one the tap does nothing.
                if (leftListener != null) {
                    leftListener.onButtonClick(GlobalDialog.this);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the left button with rightListener, which only setRightButton assigns.
                if (rightListener != null) {
                    rightListener.onButtonClick(GlobalDialog.this);
                }
            }
        });
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view and centers the message. A later non-empty
        // title sets the text without showing the view again.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
            messageView.setGravity(Gravity.CENTER);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setLeftText(String message) {
        leftButton.setText(message);
    }

    public void setRightText(String message) {
        rightButton.setText(message);
    }

    public void setLeftButton(String message, GlobalDialogListener listener) {
        // A null message leaves the button text unchanged, but the listener is always replaced,
        // including with null.
        if (message != null) {
            leftButton.setText(message);
        }
        leftListener = listener;
    }

    public void setRightButton(String message, GlobalDialogListener listener) {
        if (message != null) {
            rightButton.setText(message);
        }
        rightListener = listener;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, only getContext() still gives a context, since the field is read only during
        // construction.
        context = null;
    }

    private Context context;
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;

    private GlobalDialogListener leftListener;
    private GlobalDialogListener rightListener;
}
