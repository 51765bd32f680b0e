// Stand-in for the loop banner's click listener (obfuscated com.github.why168.c.a_2).
package com.github.why168.c;

import java.util.ArrayList;

public interface a_2 {

    void onBannerClick(int position, ArrayList<com.github.why168.e.a_2> items);
}
