/* Stand-in for ConvenientBanner 2.0.x (not served here): makes one Holder per page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {

    /** Returns a new {@link Holder}. */
    Object createHolder();
}
