// Stand-in for the loop banner's page-turn style.
package com.github.why168.modle;

public enum LoopStyle {
    Empty
}
