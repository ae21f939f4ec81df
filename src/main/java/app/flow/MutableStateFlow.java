/*
 * A flow that can also be used as a collector and exposes a current value to read and replace.
 */
package app.flow;

public interface MutableStateFlow<T> extends Flow,FlowCollector {
    T getValue();
    void setValue(T t);
}
