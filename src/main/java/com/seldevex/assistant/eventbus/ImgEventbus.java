/*
 * Carries a file path and an integer file type in public fields set by the constructor.
 */
package com.seldevex.assistant.eventbus;

public class ImgEventbus {
    public String filepath;
    public int filetype;

    public ImgEventbus(String filepath,int type){
        this.filepath = filepath;
        this.filetype = type;
    }
}
