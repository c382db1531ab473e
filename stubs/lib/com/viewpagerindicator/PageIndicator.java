// Stand-in for the ViewPagerIndicator library's PageIndicator: the type alone, as the code only declares a field of it.
package com.viewpagerindicator;

public interface PageIndicator {
}
