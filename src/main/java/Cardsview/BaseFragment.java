/*
 * Abstract base for fragments that lets each subclass supply a title string resource and answers
 * the action bar's home item by navigating up to the parent activity in the same task.
 */
package Cardsview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

public abstract class BaseFragment extends Fragment{
	public abstract int getTitleResourceId();

	public static final int TITLE_NONE=-1;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Sets the title only when the subclass returns an id other than TITLE_NONE (-1).
	 */
	protected void setTitle() {
		if(getTitleResourceId()!=TITLE_NONE){
			getActivity().setTitle(getTitleResourceId());
		}

	}
	public boolean onOptionsItemSelected(MenuItem item){
		boolean returnvalue;
		switch (item.getItemId()){
			// Home (up) finishes this activity and returns to its declared parent; other items get
			// the default handling.
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(getActivity());
				returnvalue=true;
				break;
			default:
				returnvalue = super.onOptionsItemSelected(item);
				break;
		}
		return  returnvalue;
	}
}
