package com.miberen.bbdb.model;

/**
 * One cell of the idiom word grid; word null = empty, "x" = the blank to fill.
 */
public class IdiomWordsBean {

    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
