package selsalix.dataStructures;

/**
 * Two values of one type, read straight from the fields
 */
public class Pair<T>
{
    public T first;
    public T second;

    public Pair(T first, T second)
    {
        this.first = first;
        this.second = second;
    }
}
