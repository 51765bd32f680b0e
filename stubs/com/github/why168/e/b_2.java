// Stand-in for the loop banner's indicator location (obfuscated com.github.why168.e.b_2).
package com.github.why168.e;

public enum b_2 {
    Left, Center, Right
}
