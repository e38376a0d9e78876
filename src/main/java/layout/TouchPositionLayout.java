/*
 * RelativeLayout that records where each press lands: on ACTION_DOWN it stores the local
 * coordinates and writes them as fractions of its own width and height to a shared static string,
 * then dispatches the event as usual.
 */
package layout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class TouchPositionLayout extends RelativeLayout {
    /**
     * Shared by all instances, so it holds the latest press in any of them; e.g. a press at (540,
     * 300) in a 1080×600 layout gives "0.500,0.500".
     */
    public static String lastClickPosition = "";
    //float是基础数据类型
    private float mBanner_X;
    private float mBanner_Y;

    public TouchPositionLayout(Context context) {
        super(context);
    }


    //获取横坐标
    public float getBanner_X() {
        return mBanner_X;
    }

    //获取纵坐标
    public float getBanner_Y() {
        return mBanner_Y;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //调用getX（）、getY（）方法
            mBanner_X = event.getX();
            mBanner_Y = event.getY();
            setClickPosition();
        }
        return super.dispatchTouchEvent(event);
    }

    private void setClickPosition() {
        float x = (getBanner_X()) / getWidth();
        float y = (getBanner_Y()) / getHeight();

        DecimalFormat decimalFormat = new DecimalFormat("0.000");// 保留三位小数
        DecimalFormatSymbols separators = new DecimalFormatSymbols();
        // A fixed '.' keeps the comma free as the x/y delimiter in every locale.
        separators.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(separators);

        lastClickPosition = decimalFormat.format(x) + "," + decimalFormat.format(y);
    }

}
