package com.pellevia.core.classes;

import java.io.Serializable;

// SKELETON: to be written by the issue 4 work.
public class Salat implements Serializable {
    public String getName() { return null; }
    public long getTime() { return 0; }
    public int getImageResource() { return 0; }
    public int getTextResource() { return 0; }
}
