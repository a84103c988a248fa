package com.miritor.kidshandwritingkhwt.models;

import android.graphics.Color;
import android.graphics.Paint;

import com.miritor.kidshandwritingkhwt.R;

/**
 * Class responsible for keeping all the pencil related functionality.
 * It provides the paint used to draw the gesture.
*/
public class Pencil {
	
	/**
	 * Pencil states are indexes 0 to 4, not pixel widths. State k uses WIDTH_k for the stroke and
	 * the pencil drawable numbered k + 1.
	 */
	private static final int PENCIL_0 = 0;
	private static final int PENCIL_1 = 1;
	private static final int PENCIL_2 = 2;
	private static final int PENCIL_3 = 3;
	private static final int PENCIL_4 = 4;
	
	/**
	 * State 2 gives a 12 pixel stroke and the pencil3 image.
	 */
	private static final int DEFAULT_PENCIL = PENCIL_2;
	
	/** Pencil settings*/
  private static final int FIRST_PENCIL = PENCIL_0;
  private static final int LAST_PENCIL = PENCIL_4; 
	private static final float WIDTH_0 = 4.0f;
	private static final float WIDTH_1 = 7.0f;
	private static final float WIDTH_2 = 12.0f;
	private static final float WIDTH_3 = 17.0f;
	private static final float WIDTH_4 = 22.0f;
	private static final int DEFAULT_COLOR = Color.RED;

	/** This integer indicates the current state in which the pencil is */
	private int pencilState_;
	
	/** Paint used for drawing the figure*/
	private Paint pencilPaint_;
	
	public Pencil() 
	{		
		// createPaint reads pencilState_ to pick the width, so the state must be set before it
		// runs.
		pencilState_ = DEFAULT_PENCIL;
		createPaint();
  }
	
	/**
	 * Pencil constructor with saved pencil state and color
	 * @param pencilState Saved pencil state
	 * @param pencilColor Pencil color
	 */
	public Pencil(int pencilState, int pencilColor) 
	{		
    // set pencilState_ based on the saved pencil state
    // if saved state is invalid, use default pencil state
    if (pencilState >= FIRST_PENCIL && pencilState <= LAST_PENCIL) 
    {
      // pencilState is the saved state index from savePencil. Any value outside 0 to
      // 4 falls back to state 2.
      pencilState_ = pencilState;
    } 
    else 
    {
      pencilState_ = DEFAULT_PENCIL;
    }
		
		// The state is already set above, so the width applied here matches the restored pencil.
		createPaint(pencilColor);
	}
	
	private void createPaint()
	{
		createPaint(DEFAULT_COLOR);	
	}
	
	private void createPaint(int pencilColor)
	{
		pencilPaint_ = new Paint(Paint.DITHER_FLAG);
		pencilPaint_.setAntiAlias(true);
		pencilPaint_.setDither(true);
		pencilPaint_.setColor(pencilColor);
		pencilPaint_.setStyle(Paint.Style.STROKE);
		pencilPaint_.setStrokeJoin(Paint.Join.ROUND);
		pencilPaint_.setStrokeCap(Paint.Cap.ROUND);
		switchPaintWidth();
	}
	
	
	/**
	 * Return the current drawing pencil size
	 * @return The current pencil size
	 */
	public int savePencil() 
	{
    // Returns the state index 0 to 4, which the second constructor accepts back.
    return pencilState_;
	}
	
	/**
	 * Return the current drawing pencil color
	 * @return The current pencil color
	 */
	public int savePencilColor()
	{
	  return pencilPaint_.getColor();
	}
	
  /**
   * Switch pencil size
   */
  public void switchPencil() 
  {
    // increment the pencil state
    pencilState_++;

    // if state goes past the last pencil, reset the state to the first pencil
    if (pencilState_ > LAST_PENCIL) 
    {
      // Cycles 0, 1, 2, 3, 4 and then back to 0.
      pencilState_ = FIRST_PENCIL;
    }

    // change the thickness of the pencil based on the new pencilState
    switchPaintWidth();
  }
    
	private void switchPaintWidth()
	{
    switch (pencilState_) 
    {
      case PENCIL_0:
  			pencilPaint_.setStrokeWidth(WIDTH_0);
        break;
      
      case PENCIL_1:
  			pencilPaint_.setStrokeWidth(WIDTH_1);
        break;
        
      case PENCIL_2:
  			pencilPaint_.setStrokeWidth(WIDTH_2);
        break;
     
      case PENCIL_3:
  			pencilPaint_.setStrokeWidth(WIDTH_3);
        break;
        
      case PENCIL_4:
  			pencilPaint_.setStrokeWidth(WIDTH_4);
        break;
    
      // Not reached while pencilState_ stays within 0 to 4. It falls back to the default width.
      default:
  			pencilPaint_.setStrokeWidth(WIDTH_2);
    }
	}
	
	/**
	 * Return pencil Paint Class
	 * @return Current Pencil Drawing Paint
	 */
	public Paint getPaint()
	{
		return pencilPaint_;
	}
	
	/**
	 * Return the resource id for the current pencil
	 * @return The resource id for the current pencil
	 */
	public int getPencilImageResourceId() 
	{
    // default pencil
    int drawable = R.drawable.pencil3;

    // get the drawable for the current pencilState
    switch (pencilState_) {
      // State 2 has no case and keeps the default pencil3.
      case PENCIL_0:
        drawable = R.drawable.pencil1;
        break;
        
      case PENCIL_1:
        drawable = R.drawable.pencil2;
        break;
          
      case PENCIL_3:
        drawable = R.drawable.pencil4;
        break;
      
      case PENCIL_4:
        drawable = R.drawable.pencil5;
        break;
    }

    return drawable;
	}

}
