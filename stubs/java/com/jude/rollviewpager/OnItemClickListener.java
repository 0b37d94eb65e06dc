// Stand-in for the RollViewPager library's OnItemClickListener: told which banner page was tapped.
package com.jude.rollviewpager;

public interface OnItemClickListener {

    void onItemClick(int position);
}
