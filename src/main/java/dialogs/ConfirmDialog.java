/*
 * Confirmation dialog with a message and OK/Cancel buttons. Each button dismisses the dialog and
 * reports to the callback, which is then cleared so it fires at most once through the buttons. A
 * dismissal while the callback is still set reports a cancel.
 */
package dialogs;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.base.common.BaseDialog2;
import com.base.common.FieldValue;

import video.download.tube.player.browse.blion.R;

public final class ConfirmDialog extends BaseDialog2 {

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_confirm;
    }

    public static interface ConfirmCallback {
        void onConfirm();
        void onCancel();
    }

    @FieldValue(R.id.btn_cancel)
    private View btnCancel;

    @FieldValue(R.id.btn_ok)
    private View btnOk;

    @FieldValue(R.id.tv_content)
    private TextView tvContent;

    /**
     * Set to null after the first button callback so a second click cannot report again.
     */
    public ConfirmCallback listener;


    public ConfirmDialog(Activity context, ConfirmCallback callback){
        super(context);
        listener = callback;
    }

    public final void setMessage(String msg){
        // Stored first so a message set before the window exists is applied in onWindowReady.
        message = msg;
        if(tvContent!=null) {
            tvContent.setText(message);
        }
    }

    public String message;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Buttons are told apart by identity, since one listener serves both.
            if(view == btnCancel){
                dismissDialog();
                if(listener!=null){
                    listener.onCancel();
                    listener = null;
                }
            }else if(view == btnOk){
                dismissDialog();
                if(listener!=null){
                    listener.onConfirm();
                    listener = null;
                }
            }
        }
    };

    @Override
    public void onWindowReady(Window window) {
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        // Applies any message stored by setMessage before the views were bound.
        tvContent.setText(message);
    }

    @Override
    public void onDismissed() {
        // The listener is not cleared here.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
