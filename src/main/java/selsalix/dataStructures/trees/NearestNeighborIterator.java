package selsalix.dataStructures.trees;

import java.util.ArrayList;
import java.util.List;

/**
 * The values that a KdTree search found, nearest first; distance() is that of the value that
 * next() gave last.
 */
public class NearestNeighborIterator<T>
{
    int max_;
    int next_ = 0;
    List<T> values_ = new ArrayList<T>();
    List<Double> distances_ = new ArrayList<Double>();

    NearestNeighborIterator(int max)
    {
        max_ = max;
    }

    //whether a point at that distance would be among the nearest kept
    boolean keeps(double distance)
    {
        return values_.size() < max_ || (max_ > 0 && distance < distances_.get(max_ - 1));
    }

    void offer(T value, double distance)
    {
        if(!keeps(distance))
            return;
        int i = values_.size();
        while(i > 0 && distances_.get(i - 1) > distance)
            i--;
        values_.add(i, value);
        distances_.add(i, distance);
        if(values_.size() > max_){
            values_.remove(max_);
            distances_.remove(max_);
        }
    }

    public boolean hasNext()
    {
        return next_ < values_.size();
    }

    public T next()
    {
        return values_.get(next_++);
    }

    public double distance()
    {
        return distances_.get(next_ - 1);
    }
}
