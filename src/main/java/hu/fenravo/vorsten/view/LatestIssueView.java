/*
 * Fills its whole canvas white, then draws its drawable three times, each rotated about the canvas
 * centre. The rotations add up, so the copies sit at -10, -5 and 0 degrees, then the canvas state
 * is restored.
 */
package hu.fenravo.vorsten.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LatestIssueView extends ImageView {

	private Paint mPaint;
	
	public LatestIssueView(Context context) {
		super(context);
		initialize();
	}

	public LatestIssueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public LatestIssueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize()
	{
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
	}
	
	@Override
    protected void onDraw(Canvas canvas) 
	{
        super.onDraw(canvas);
        
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaint);
        
        if (getDrawable() != null)
        {
        	// The canvas is restored to this count afterwards, so the added rotations do not carry
        	// into later drawing.
        	int saveCount = canvas.getSaveCount();

        	drawMagazine(canvas, -10);
        	drawMagazine(canvas, 5);
        	drawMagazine(canvas, 5);
        	
        	canvas.restoreToCount(saveCount);
        }
	}

	private void drawMagazine(Canvas canvas, float degrees) 
	{
		canvas.rotate(degrees, canvas.getWidth()/2, canvas.getHeight()/2);
		// The bounds are the intrinsic size inset by 50 px on every side. For example, a 300x400
		// drawable is drawn in (50,50)-(250,350).
		getDrawable().setBounds(50, 50, getDrawable().getIntrinsicWidth()-50, getDrawable().getIntrinsicHeight()-50);
		getDrawable().draw(canvas);
	}
}
