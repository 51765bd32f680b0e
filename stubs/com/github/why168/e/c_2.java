// Stand-in for the loop banner's page-turn style (obfuscated com.github.why168.e.c_2).
package com.github.why168.e;

public enum c_2 {
    Empty
}
