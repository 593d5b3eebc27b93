/*
 * Builds a grid of cell views made by an adapter inside a TableLayout and tracks which cells are
 * selected by touch. setAdapter reads the cell height, column count and border color, then
 * makeRows adds the full rows, the separator views and a last partial row. It records each cell in
 * mViews, with its flag in mViewState, by position. On ACTION_UP, choiceClick finds the touched
 * row and cell from the child bounds and updates the flags under the single-choice and cancel
 * rules. If any flag changed, it reports every selected position to the listener. setAdapter must
 * run before select or reset.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class SelectableTable extends TableLayout{
	private static final String TAG = SelectableTable.class.getSimpleName();
    /**
     * While true, every touch action and hit test is logged.
     */
    private static final boolean DEBUG = true;
    private OnSelectListener mOnSelectListener;
    
    private Context mContext;
    private int mBorderColor;
    
    private TableAdapter mTableAdapter;
    private int mCols;
    private int mRows;
    private int mCellHeight;
    /**
     * Both arrays are indexed by position, row times columns plus column, and makeRows creates
     * them with one entry per adapter item.
     */
    private View[] mViews;
    private boolean[] mViewState;
	/**
	 * When true, a tap also clears every flag other than the one on the touched cell.
	 */
	private boolean mIsSingle = true;	        // 是否单选，默认为true  
	/**
	 * When false, tapping a selected cell leaves it selected, and only unselected cells toggle.
	 */
	private boolean mCancelable = true;           // 是否可以取消选择，默认可以取消  
    /**
     * Separator thickness in pixels, set to 1 by the constructor when borders are on.
     */
    private int mBorder;
    private boolean mHasBorder = true;
    
    public SelectableTable(Context context) {
        super(context);
        mContext = context;
        if(mHasBorder)
        	mBorder = 1;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
	public interface TableAdapter {
		void setState(View v, boolean state, int position);
		int geCols();
		View makeView(final int position);
		int getCount();
		int getHeight();
		int getBorderColor();
    }
	
    
	/** 点击响应事件  */  
    public interface OnSelectListener {  
        /**
         * 
         * @param view
         * @param Ids 选中id的集合  
         */  
        void onSelect(View view, List<Integer> Ids);  
    }  
      
    public void setOnSelectListener(OnSelectListener onSelectListener) {  
        mOnSelectListener = onSelectListener;  
    } 
    
    
	/**
	 * Clears the flags only, without calling the listener or redrawing.
	 */
	public void reset() {
		for (int i = 0, length = mViewState.length; i < length; i++) {  
			mViewState[i] = false;  
		}  
	}
	
	/**
	 * Sets one flag without clearing the others, even in single mode, and without calling the
	 * listener; position must lie in 0..count-1.
	 */
	public void select(int position){
		mViewState[position] = true;
		
		int length = mViewState.length;
		List<Integer> Ids = new ArrayList<Integer>();
		for (int i = 0; i < length; i++) {
		    if (mViewState[i]) {
		        Ids.add(i);
		    }
		}
	}
	
    public boolean isIsSingle() {
        return mIsSingle;
    }

    public void setIsSingle(boolean isSingle) {
        this.mIsSingle = isSingle;
    }

	public boolean isCancelable() {
		return mCancelable;
	}
	
	public void setCancelable(boolean cancelable) {
		this.mCancelable = cancelable;
	}
	
	/**
	 * Positions come out in ascending order; the list is empty before any adapter is set.
	 */
	public List<Integer> getSelected(){
		List<Integer> list = new ArrayList<Integer>();
		if(mViewState != null){
			for (int i = 0, length = mViewState.length; i < length; i++) {
				if(mViewState[i])
					list.add(i);
			}
		}
		return list;
	}
	
	/**
	 * Keeps the order of getSelected and maps each position to the view made for it.
	 */
	public List<View> getSelectedView(){
		List<View> list = new ArrayList<View>();
		List<Integer> ids = getSelected();
		for(int i : ids)
			list.add(mViews[i]);
		
		return list;
	}
	
    /**
     * The adapter's values are read once, so a change in its data needs another setAdapter call to
     * rebuild the grid.
     */
    public void setAdapter(TableAdapter adapter) {  
    	mTableAdapter = adapter;  
    	mCellHeight = mTableAdapter.getHeight();
    	mCols = mTableAdapter.geCols();
    	mBorderColor = mTableAdapter.getBorderColor();
    	makeRows();  
    }
    
    public int calculateHeight(){
    	// Example: 3 rows of 40 px with 1 px borders give 120 + 3 - 1 = 122, one separator between
    	// each pair of rows.
    	int height =  mCellHeight * mRows;
		if(mHasBorder)
			height += mRows * mBorder - mBorder;
		return height;
    }
    
    private void clear(){
    	removeAllViews();
    	mViews = null;
    	mViewState = null;
    }
    
    /**
     * Adds a strip in the border color, full width and mBorder px tall, that separates rows.
     */
    private void addVerticalLine(ViewGroup ps){
		View v = new View(mContext);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		lp.height = mBorder;
		v.setBackgroundColor(mBorderColor);
		ps.addView(v, lp);
    }
    
    /**
     * Adds a strip mBorder px tall with no background color, so it only takes up space.
     */
    private void addLastHorizontalLine(ViewGroup ps){
		View v = new View(mContext);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		lp.height = mBorder;
		ps.addView(v, lp);
    }
    
    /**
     * Adds a bar in the border color, mBorder px wide and one cell tall, between cells of a row.
     */
    private void addHorizontalLine(ViewGroup ps){
		View v = new View(mContext);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.width = mBorder;
		lp.height = mCellHeight;
		v.setBackgroundColor(mBorderColor);
		ps.addView(v, lp);
    }

    
    private void makeRows(){
    	clear();
    	
    	getWidth();
    	int count = mTableAdapter.getCount();
    	mViews = new View[count];
    	mViewState = new boolean[count];
    	int col = mCols;
    	int length = count;
    	// Needs at least one column, because % and / by zero throw; for example, 7 cells in 3
    	// columns give 2 full rows and a remainder of 1.
    	int mod = length % col;
    	mRows = length / col;
    	
    	TableRow.LayoutParams tl;
    	TableLayout.LayoutParams bl;
    	bl = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	tl = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// Width 0 with weight 1 splits the row width equally among the cells, while the separators
    	// keep their fixed width.
    	tl.width = 0;
    	tl.weight = 1;
    	tl.height = mCellHeight;
    	bl.height = mCellHeight;
    	
    	View v;
    	TableRow ps;
    	// Each row holds cell, separator, cell and so on, and a row separator follows every full
    	// row but the last; choiceClick relies on this alternation.
    	for (int row = 0; row < mRows; row++) {
    		ps = new TableRow(mContext);  
    		ps.setGravity(Gravity.CENTER); 
    		for (int c = 0; c < mCols; c++) {  
    			v = mTableAdapter.makeView(c + row * col);
    			ps.addView(v, tl);
    			mViews[c + row * col] = v;
    			mViewState[c + row * col] = false;
    			
    			if(mHasBorder && c < mCols - 1 && mCols > 1)
    				addHorizontalLine(ps);
    		}
    		addView(ps, bl);	//为TableLayout添加行
    		
    		if(mHasBorder && row < mRows - 1 && mRows > 1)
				addVerticalLine(this);
    	}
    	

    	// When any full row exists, a separator goes before the remainder row.
    	if(mod != 0){
        	mRows += 1;
    		if(mRows > 1)
				addVerticalLine(this);
    		// start is the first index of the last row; 7 cells in 3 columns make mRows 3 and
    		// start 6.
    		int start = (mRows -1) * col;
    		ps = new TableRow(mContext);  
    		
    		// The cells share the row equally when the leftover count divides the column count: 2
    		// leftover of 4 columns gives two half-width cells, and a single leftover fills the
    		// row.
    		if(col % mod == 0){
    			tl = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			tl.height = mCellHeight;
        		tl.width = 0;
    			tl.weight = 1;
        		for (int i = start; i < length; i++) {
    				v = mTableAdapter.makeView(i);
    				ps.addView(v, tl);  
    				mViews[i] = v;
    				mViewState[i] = false;
    				
    				if(mHasBorder && i < length - 1)
    					addHorizontalLine(ps);
    			}	
    		}else{
        		// Otherwise every cell but the last gets weight 1 and the last gets the rest: 5
        		// columns with 2 leftover gives weights 1 and 4, which sum to 5, so the leading
        		// cell lines up with a full-row column.
        		int weight = col - mod + 1;
    			tl = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			tl.weight = weight;
        		tl.width = 0;
        		tl.height = mCellHeight;
        		
        		TableRow.LayoutParams t = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        		t.height = mCellHeight;
        		t.weight = 1;
        		t.width = 0;
    			for (int i = start; i < length - 1; i++) {  
    				v = mTableAdapter.makeView(i);
    				ps.addView(v, t);  
    				mViews[i] = v;
    				mViewState[i] = false;
    				
    				if(mHasBorder)
    					addHorizontalLine(ps);
    			}
    			
				v = mTableAdapter.makeView(length - 1);
				ps.addView(v, tl);  
				
				mViews[length - 1] = v;
				mViewState[length - 1] = false;
				
				addLastHorizontalLine(ps);
    		}
    		addView(ps, bl);	//为TableLayout添加行
    	}
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// The raw action is compared, so only a plain ACTION_UP runs the hit test.
    	int action = event.getAction(); 
    	if(DEBUG)
    		Log.w(TAG, "action: " + action);
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				
				if(DEBUG)
					Log.w(TAG, "x="+ x + " y="+ y);
				
				choiceClick(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
		}
        
        return true;// 设置成能够处理点击事件,否则下一个ACTION_UP不会被调用
	}
    
    private void setState(View v, boolean state, int position){
    }
    
    private void choiceClick(float clickX, float clickY){
    	// A step of 2 skips separators when borders are on, both between rows in the table and
    	// between cells in a row.
    	int j = mHasBorder ? 2 : 1;
    	int mCount = getChildCount();
    	ViewGroup ps;
    	int cnt;
    	View v;
        boolean change = false;
        
		for (int i = 0; i < mCount; i += j) {  
			// p is the row number, because with borders the table child i holds row i/2.
			int p = i/j;
			ps = (ViewGroup) getChildAt(i);  
			cnt = ps.getChildCount();
			
			if(clickX >= ps.getLeft() && clickX <= ps.getRight() &&
					clickY >= ps.getTop() && clickY <= ps.getBottom()){  
				int position;
				for (int k = 0; k < cnt; k +=j)  {  
					v = ps.getChildAt(k); 
					// For example, with 3 columns, row 1 and child 4 are cell 2, which is position
					// 5.
					position = mCols * p + k / j;
					
					if(DEBUG)
						Log.w(TAG, " position:" + position + 
						" l:" + (v.getLeft() + mBorder*k) +
						" r:" + (v.getRight() + mBorder * k) + 
						" t:" + (ps.getHeight() * p + v.getTop() + mBorder * p + 1 )+ 
						" b:" + (ps.getHeight() * p + v.getBottom() + mBorder * p) + 
						" width:" + v.getWidth() + 
						" height:" +v.getHeight());
					
					// The hit test shifts the cell edges by mBorder times k and rebuilds the row
					// top from p row heights plus p borders; the +1 leaves out the first left and
					// top pixel.
					if(clickX >= v.getLeft() + mBorder * k + 1 && 
							clickX <= v.getRight() + mBorder * k &&
							clickY >= ps.getHeight() * p + v.getTop() + mBorder * p  + 1 &&
							clickY <= ps.getHeight() * p + v.getBottom() + mBorder * p){  
						if(DEBUG)
							Log.e(TAG, "position selected:" + position);
						// A touched cell toggles, unless cancel is off and it is already selected,
						// in which case it stays on.
						if(mCancelable || !mViewState[position]){
							mViewState[position] = !mViewState[position];
							change = true;
						}
					}else if(mIsSingle){
						if(mViewState[position]){
							mViewState[position] = false;
							change = true;
						}
					}  
				}  
			} else {
				// Rows outside the touch are also cleared in single mode, so after such a tap only
				// the touched cell can stay selected.
				for (int k = 0; k < cnt; k +=j)  {  
					v = ps.getChildAt(k); 
					int position = mCols * p + k / j;
					if(mIsSingle){
						if(mViewState[position]){
							mViewState[position] = false;
							change = true;
						}
					}
				}
			}
		}  
		
		// The listener is called only if some flag changed, with the selected positions in
		// ascending order.
		if (change && mOnSelectListener != null) {  
            int length = mViewState.length;  
            List<Integer> Ids = new ArrayList<Integer>();
            for (int i = 0; i < length; i++) {  
                if (mViewState[i]) {  
                    Ids.add(i);  
                }  
            }  
            mOnSelectListener.onSelect(this, Ids);
        }      
    }

}
