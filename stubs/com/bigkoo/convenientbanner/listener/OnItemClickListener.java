/* Stand-in for ConvenientBanner 2.0.x (not served here): a tap on a page. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
