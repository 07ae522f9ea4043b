/*
 * Movement method for TextViews that contain clickable spans: it maps each touch to a character
 * offset in the text. On press it highlights and selects the span under the finger. On release it
 * fires the span's click and clears the highlight, and on move it also clears the highlight.
 * Touches that land outside any span clear the selection and return false, so the view handles
 * them normally.
 */
package com.game.sdk.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class GameLinkMovementMethod extends LinkMovementMethod {
    /**
     * Created lazily on the first getInstance call and then shared. Creation is not guarded by a
     * lock.
     */
    private static LinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) sInstance = new GameLinkMovementMethod();
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action== MotionEvent.ACTION_UP||action==MotionEvent.ACTION_DOWN||action==MotionEvent.ACTION_MOVE){
            int x=(int)event.getX();
            int y=(int)event.getY();

            // Converts view coordinates to layout coordinates by subtracting padding and adding
            // scroll. For example, a touch at x 50 with 10 left padding and a horizontal scroll of
            // 20 maps to layout x 60.
            x-=textView.getTotalPaddingLeft();
            y-=textView.getTotalPaddingTop();
            x+=textView.getScrollX();
            y+=textView.getScrollY();

            Layout layout = textView.getLayout();
            int line=layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line,x);
            // Only spans that cover this exact offset are returned, and only the first of them is
            // used.
            ClickableSpan[] spans=spannable.getSpans(off,off,ClickableSpan.class);
            if (spans.length!=0){
                if (action==MotionEvent.ACTION_UP){
                    // Fires the click first, then lays a transparent background span over the
                    // span's range and drops the selection.
                    spans[0].onClick(textView);
                    //去掉背景
                    spannable.setSpan(new BackgroundColorSpan(0x00000000), spannable.getSpanStart(spans[0]),
                            spannable.getSpanEnd(spans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(spannable);
                }else if (action==MotionEvent.ACTION_DOWN){
                    //设置背景
                    spannable.setSpan(new BackgroundColorSpan(0xFFffffff), spannable.getSpanStart(spans[0]),
                            spannable.getSpanEnd(spans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置被选中文字
                    Selection.setSelection(spannable, spannable.getSpanStart(spans[0]), spannable.getSpanEnd(spans[0]));
                }else if (action==MotionEvent.ACTION_MOVE){
                    //去掉背景
                    spannable.setSpan(new BackgroundColorSpan(0x00000000), spannable.getSpanStart(spans[0]),
                            spannable.getSpanEnd(spans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(spannable);
                }
                // Consumes every down, move and up event on a span, so the view's default handling
                // does not also act on it.
                return true;
            }else{
                Selection.removeSelection(spannable);
            }

        }
        // Other actions, such as cancel, are not consumed and leave any highlight in place.
        return false;
    }
}
