package selsalix.dataStructures.trees;

/**
 * k-d tree of values stored under points: each level splits its points by one coordinate, in
 * turn. The nearest neighbour search skips a branch that cannot hold a point nearer than the
 * ones it already keeps.
 */
public class KdTree<T>
{
    int dimensions_;
    Node<T> root_;

    static class Node<T>
    {
        double[] point_;
        T value_;
        Node<T> lower_;
        Node<T> higher_;

        Node(double[] point, T value)
        {
            point_ = point;
            value_ = value;
        }
    }

    public KdTree(int dimensions)
    {
        dimensions_ = dimensions;
    }

    public void addPoint(double[] point, T value)
    {
        Node<T> node = new Node<T>(point, value);
        if(root_ == null){
            root_ = node;
            return;
        }
        Node<T> parent = root_;
        for(int dim = 0; ; dim = (dim + 1) % dimensions_){
            if(point[dim] < parent.point_[dim]){
                if(parent.lower_ == null){
                    parent.lower_ = node;
                    return;
                }
                parent = parent.lower_;
            }
            else{
                if(parent.higher_ == null){
                    parent.higher_ = node;
                    return;
                }
                parent = parent.higher_;
            }
        }
    }

    //the values of the stored points nearest to point, nearest first, at most maxPointsReturned
    public NearestNeighborIterator<T> getNearestNeighborIterator(double[] point, int maxPointsReturned, DistanceFunction distanceFunction)
    {
        NearestNeighborIterator<T> found = new NearestNeighborIterator<T>(maxPointsReturned);
        search(root_, 0, point, found, distanceFunction);
        return found;
    }

    void search(Node<T> node, int dim, double[] point, NearestNeighborIterator<T> found, DistanceFunction distanceFunction)
    {
        if(node == null)
            return;
        found.offer(node.value_, distanceFunction.distance(point, node.point_));
        boolean lower = point[dim] < node.point_[dim];
        int nextDim = (dim + 1) % dimensions_;
        search(lower ? node.lower_ : node.higher_, nextDim, point, found, distanceFunction);
        // the other side lies at least this far away along the split coordinate
        if(found.keeps(distanceFunction.distanceOnDimension(dim, point[dim], node.point_[dim])))
            search(lower ? node.higher_ : node.lower_, nextDim, point, found, distanceFunction);
    }
}
