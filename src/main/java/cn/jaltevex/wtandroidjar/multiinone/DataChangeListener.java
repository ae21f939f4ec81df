/*
 * Receives string updates through three callbacks: one for sent data, one for received data and
 * one for a flag.
 */
package cn.jaltevex.wtandroidjar.multiinone;

public interface DataChangeListener {
    public void dataSndChanged(String s);
    public void dataRcvChanged(String s);
    public void dataFlagChanged(String s);
}
