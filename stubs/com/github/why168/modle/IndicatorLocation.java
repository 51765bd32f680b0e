// Stand-in for the loop banner's indicator location.
package com.github.why168.modle;

public enum IndicatorLocation {
    Left, Center, Right
}
