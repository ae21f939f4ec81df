package y4;

import java.util.Collection;

import kotlin.SinceKotlin;

/**
 * Skeletal base for collection implementations.
 */
@SinceKotlin
public abstract class a_2<E> implements Collection<E> {
}
