/*
 * Builds a dialog with a title, a message and two buttons from one inflated layout. The
 * constructor inflates the layout and wires both buttons, onCreate installs it as the content, and
 * show() resizes the window after showing. Setters write straight into the inflated views, so
 * callers may configure the dialog before or after show(). A tap hands this dialog to whichever
 * listener is stored at that moment. onStop drops the stored context.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norretra.dkap.R;
import com.norretra.dkap.utils.DensityUtils;

public class CommonDialog extends Dialog {

    public static interface CommonDialogListener {
        void onButtonClick(CommonDialog dialog);
    }

    public CommonDialog(@NonNull Context context) {
        // The window style comes from the CommontDialogStyle resource.
        super(context, R.style.CommontDialogStyle);
        this.context = context;

        // initViews inflates with the context field, so that field has to be assigned first.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views already exist from the constructor, so text and listeners set before onCreate
        // are kept.
        setContentView(contentView);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_appupdate_common, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        messageView = (TextView) contentView.findViewById(R.id.tv_desc);
        leftButton = (Button) contentView.findViewById(R.id.bt_left);
        rightButton = (Button) contentView.findViewById(R.id.bt_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setLeftButton may come after
                // construction. Only setLeftButton assigns it; without one the tap does nothing.
                if (leftListener != null) {
                    leftListener.onButtonClick(CommonDialog.this);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the left button, reading rightListener, which only setRightButton
                // assigns.
                if (rightListener != null) {
                    rightListener.onButtonClick(CommonDialog.this);
                }
            }
        });
    }

    public void setLeftVisible(boolean visible) {
        // GONE takes the button out of the layout instead of only hiding it.
        leftButton.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    public void setRightVisible(boolean visible) {
        rightButton.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view and centers the message. A later non-empty
        // title sets the text but does not make the view visible again.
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

    public void setLeftButton(String message, CommonDialogListener listener) {
        // A null message keeps the current text, while the listener is replaced in every case.
        // Passing a null listener clears it.
        if (message != null) {
            leftButton.setText(message);
        }
        leftListener = listener;
    }

    public void setRightButton(String message, CommonDialogListener listener) {
        if (message != null) {
            rightButton.setText(message);
        }
        rightListener = listener;
    }

    @Override
    public void show() {
        // The sizing below runs after super.show(), so it is applied again on every show.
        super.show();

        //dialog width fixed at 280dp, height wraps content
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog's own context: the field is cleared in onStop, before a later show.
        params.width = DensityUtils.Companion.dip2px(280f, getContext());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clearing the decor padding lets the content fill the full 280dp width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only initViews reads this field, and only the constructor calls initViews, so nothing
        // reads the cleared value later.
        context = null;
    }

    private Context context;
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;

    private CommonDialogListener leftListener;
    private CommonDialogListener rightListener;
}
