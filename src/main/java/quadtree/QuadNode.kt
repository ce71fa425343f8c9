/*
 * Point quadtree over a Box. add files an item by its position, and a leaf holding more than
 * MAX_CAPACITY items splits into four quadrants until MAX_DEPTH. search walks only nodes whose
 * bounds intersect the query box. A leaf fully inside the query adds all of its items at once,
 * while other leaves test each item's position.
 */
package quadtree

import geometry.Box
import geometry.Position

/**
 * depth counts the splits from the root, which starts at 0.
 */
class QuadNode private constructor(private val bounds: Box, private val depth: Int) {
    private var items: ArrayList<QuadItem>? = null
    /**
     * The children are ordered as [0] low x, low y; [1] high x, low y; [2] low x, high y; [3] high
     * x, high y. insert relies on this order.
     */
    private var children: List<QuadNode>? = null

    constructor(minX: Double, maxX: Double, minY: Double, maxY: Double) : this(Box(minX, maxX, minY, maxY))

    constructor(bounds: Box) : this(bounds, 0)

    private constructor(minX: Double, maxX: Double, minY: Double, maxY: Double, depth: Int) : this(Box(minX, maxX, minY, maxY), depth)

    private fun insert(x: Double, y: Double, item: QuadItem) {
        val qnodes = children
        if (qnodes != null) {
            // A point exactly on a midline goes to the higher-side child. For example, x == midX
            // goes right.
            if (y < bounds.midY) {
                if (x < bounds.midX) {
                    qnodes[0].insert(x, y, item)
                } else {
                    qnodes[1].insert(x, y, item)
                }
            } else {
                if (x < bounds.midX) {
                    qnodes[2].insert(x, y, item)
                } else {
                    qnodes[3].insert(x, y, item)
                }
            }
        } else {
            if (items == null) {
                items = ArrayList()
            }
            val its = items!!
            its.add(item)
            // The 51st item in a leaf triggers a split while depth is below 40. A leaf at depth 40
            // keeps growing without a limit.
            if (its.size > MAX_CAPACITY && depth < MAX_DEPTH) {
                split()
            }
        }
    }

    fun add(item: QuadItem?) {
        val bounds = item!!.bounds
        // Items whose position lies outside the root's bounds are ignored without any signal.
        if (this.bounds.contains(bounds.x, bounds.y)) {
            insert(bounds.x, bounds.y, item)
        }
    }

    fun search(searchBounds: Box): Collection<QuadItem> {
        val items = ArrayList<QuadItem>()
        collectInRange(searchBounds, items)
        return items
    }

    private fun collectInRange(range: Box, collection: MutableCollection<QuadItem>) {
        if (!bounds.intersects(range)) return
        if (children != null) {
            for (node in children!!) {
                node.collectInRange(range, collection)
            }
        } else if (items != null) {
            // When the whole node is inside the range, every item is added without checking each
            // one.
            if (range.containsBox(bounds)) {
                collection.addAll(items!!)
            } else {
                for (item in items!!) {
                    if (range.containsPosition(item.bounds)) {
                        collection.add(item)
                    }
                }
            }
        }
    }

    // Divides this node into four quadrants and moves its items down into them
    private fun split() {
        children = listOf(
                QuadNode(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1),
                QuadNode(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1),
                QuadNode(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1),
                QuadNode(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1)
        )
        val old = items
        // items is cleared before reinserting. Each item then goes to a child, since insert checks
        // children first. If all 51 land in one child, that child splits in turn.
        items = null
        for (item in old!!) {
            val lattitudeLongitude = item.bounds
            this.insert(lattitudeLongitude.x, lattitudeLongitude.y, item)
        }
    }

    interface QuadItem {
        val bounds: Position
    }

    companion object {
        private const val MAX_DEPTH = 40
        private const val MAX_CAPACITY = 50
    }
}
