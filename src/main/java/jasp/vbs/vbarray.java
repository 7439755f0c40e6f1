/*
 * Stores a variant-typed array of one to four dimensions, where every dimension runs from zero to
 * an inclusive upper bound kept in bounds, and items holds a nested Java array of matching rank.
 * Elements are created lazily: each accessor replaces a null slot with a new variant and hands
 * back that stored cell, and the setItem and setObject overloads write through the cell returned
 * by getItem. redim reallocates empty storage, and preserve reallocates and copies the overlapping
 * region. erase either clears in place or drops the storage, depending on whether the shape came
 * from redim, preserve or clone_. fillFromArray converts a Java primitive, String or object array
 * into items that are already allocated.
 */
package jasp.vbs;

public class vbarray {
    /**
     * Number of dimensions in use, from 0 to 4. Only bounds[0] to bounds[dimCount-1] are
     * meaningful, and items has this rank.
     */
    int dimCount = 0;
    /**
     * Inclusive upper bound for each dimension: a dimension with bound b holds b+1 elements, at
     * indices 0 to b.
     */
    int[] bounds = new int[20];
    int[] reserved = new int[20];
    /**
     * Set by redim, preserve and clone_. erase reads it to decide between dropping the storage and
     * reallocating it at the same bounds, and isEmpty requires it to be false.
     */
    boolean redimmed = false;
    /**
     * Nested variant array whose rank equals dimCount. It is null until a constructor, redim or
     * preserve allocates it, and again after erase on a redimmed array.
     */
    Object items;
    /**
     * Together with source, lets toBytes hand back the exact array that was passed to
     * fillFromArray.
     */
    private boolean fromArray = false;
    private Object source = null;

    /**
     * Leaves the array undimensioned, with dimCount 0 and items null, so isEmpty is true and
     * getCount returns 0.
     */
    public vbarray() {
    }

    /**
     * Allocates bound0+1 null slots; for example, bound0 = 4 gives indices 0 to 4. The
     * constructors below apply the same rule to each dimension.
     */
    public vbarray(int bound0) {
        this.dimCount = 1;
        this.bounds[0] = bound0;
        this.items = new variant[bound0 + 1];
    }

    public vbarray(int bound0, int bound1) {
        this.dimCount = 2;
        this.bounds[0] = bound0;
        this.bounds[1] = bound1;
        this.items = new variant[bound0 + 1][bound1 + 1];
    }

    public vbarray(int bound0, int bound1, int bound2) {
        this.dimCount = 3;
        this.bounds[0] = bound0;
        this.bounds[1] = bound1;
        this.bounds[2] = bound2;
        this.items = new variant[bound0 + 1][bound1 + 1][bound2 + 1];
    }

    public vbarray(int bound0, int bound1, int bound2, int bound3) {
        this.dimCount = 4;
        this.bounds[0] = bound0;
        this.bounds[1] = bound1;
        this.bounds[2] = bound2;
        this.bounds[3] = bound3;
        this.items = new variant[bound0 + 1][bound1 + 1][bound2 + 1][bound3 + 1];
    }

    /**
     * Raises error 9 when the storage is missing, is not one-dimensional, or the index is negative
     * or past the end, and returns a detached new variant after each ThrowError call. On success,
     * a null slot is filled first so the caller receives the stored cell itself.
     */
    public variant elementAt(int index0) throws Exception {
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        } else if (!(this.items instanceof variant[]) || index0 < 0) {
            Err.ThrowError(9);
            return new variant();
        } else if (index0 >= ((variant[]) this.items).length) {
            // Prints the requested index and the actual length before raising the error.
            System.out.println(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(index0))).append("  ").append(((variant[]) this.items).length))));
            Err.ThrowError(9);
            return new variant();
        } else {
            if (((variant[]) this.items)[index0] == null)
                ((variant[]) this.items)[index0] = new variant();
            return ((variant[]) this.items)[index0];
        }
    }

    /**
     * Unlike the one-dimensional form, neither rank nor range is checked up front. A
     * ClassCastException from the cast or an ArrayIndexOutOfBoundsException from any index,
     * negative ones included, is caught and reported as error 9.
     */
    public variant elementAt(int index0, int index1) throws Exception {
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        }
        try {
            if (((variant[][]) this.items)[index0][index1] == null)
                ((variant[][]) this.items)[index0][index1] = new variant();
            return ((variant[][]) this.items)[index0][index1];
        } catch (Exception e1) {
            Err.ThrowError(9);
        }
        return new variant();
    }

    /**
     * Uses the same catch-all scheme as the two-index form, here for three dimensions.
     */
    public variant elementAt(int index0, int index1, int index2) throws Exception {
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        }
        try {
            if (((variant[][][]) this.items)[index0][index1][index2] == null)
                ((variant[][][]) this.items)[index0][index1][index2] = new variant();
            return ((variant[][][]) this.items)[index0][index1][index2];
        } catch (Exception e2) {
            Err.ThrowError(9);
        }
        return new variant();
    }

    public variant elementAt(int index0, int index1, int index2, int index3) throws Exception {
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        }
        try {
            if (((variant[][][][]) this.items)[index0][index1][index2][index3] == null)
                ((variant[][][][]) this.items)[index0][index1][index2][index3] = new variant();
            return ((variant[][][][]) this.items)[index0][index1][index2][index3];
        } catch (Exception e2) {
            Err.ThrowError(9);
        }
        return new variant();
    }

    /**
     * Multiplies the per-dimension lengths: bounds {1, 2} give 2 * 3 = 6. An undimensioned array,
     * or one erased after redim, reports 0 through the early return.
     */
    public int getCount() {
        if (this.items == null && this.dimCount == 0)
            return 0;
        int count = 1;
        for (int i = 0; i < this.dimCount; i++)
            count *= this.bounds[i] + 1;
        return count;
    }

    // Walks the elements in linear order, the first index varying fastest.
    public variant getItem(int index) throws Exception {
        // Storage must exist. With one dimension the call goes to elementAt, so that method's
        // range errors apply.
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        }
        if (this.dimCount == 1)
            return elementAt(index);
        // Counts index down to zero while walking. For bounds {1, 2}, index 3 passes (0,0), (1,0)
        // and (0,1) and stops at (1,1).
        if (this.dimCount == 2)
            for (int i1 = 0; i1 <= this.bounds[1]; i1++) {
                for (int i0 = 0; i0 <= this.bounds[0]; i0++) {
                    if (index == 0) {
                        // A null slot is filled on its first visit, as in elementAt, so the
                        // returned cell stays in items.
                        if (((variant[][]) this.items)[i0][i1] == null)
                            ((variant[][]) this.items)[i0][i1] = new variant();
                        return ((variant[][]) this.items)[i0][i1];
                    }
                    index--;
                }
            }
        if (this.dimCount == 3)
            for (int i2 = 0; i2 <= this.bounds[2]; i2++) {
                for (int i1 = 0; i1 <= this.bounds[1]; i1++) {
                    for (int i0 = 0; i0 <= this.bounds[0]; i0++) {
                        if (index == 0) {
                            if (((variant[][][]) this.items)[i0][i1][i2] == null)
                                ((variant[][][]) this.items)[i0][i1][i2] = new variant();
                            return ((variant[][][]) this.items)[i0][i1][i2];
                        }
                        index--;
                    }
                }
            }
        if (this.dimCount == 4)
            for (int i3 = 0; i3 <= this.bounds[3]; i3++) {
                for (int i2 = 0; i2 <= this.bounds[2]; i2++) {
                    for (int i1 = 0; i1 <= this.bounds[1]; i1++) {
                        for (int i0 = 0; i0 <= this.bounds[0]; i0++) {
                            if (index == 0) {
                                if (((variant[][][][]) this.items)[i0][i1][i2][i3] == null)
                                    ((variant[][][][]) this.items)[i0][i1][i2][i3] = new variant();
                                return ((variant[][][][]) this.items)[i0][i1][i2][i3];
                            }
                            index--;
                        }
                    }
                }
            }
        // Reached when the index is negative or not below getCount, or when no rank branch
        // matched. The returned variant is not stored in items, so values set on it do not reach
        // the array.
        return new variant();
    }

    /**
     * dimension is 1-based, so UBound(2) returns bounds[1]. Asking for a dimension beyond dimCount
     * raises error 9.
     */
    public int UBound(int dimension) throws Exception {
        if (dimension > this.dimCount)
            Err.ThrowError(9);
        return this.bounds[dimension - 1];
    }

    /**
     * Discards every existing element and allocates null slots at the new bound. It marks the
     * array as redimmed, so a later erase drops the storage entirely.
     */
    public void redim(int bound0) {
        this.dimCount = 1;
        this.redimmed = true;
        this.bounds[0] = bound0;
        this.items = new variant[bound0 + 1];
    }

    /**
     * Four-dimensional form of redim(int). As in every redim overload, nothing from the old
     * storage is kept.
     */
    public void redim(int bound0, int bound1, int bound2, int bound3) {
        this.dimCount = 4;
        this.redimmed = true;
        this.bounds[0] = bound0;
        this.bounds[1] = bound1;
        this.bounds[2] = bound2;
        this.bounds[3] = bound3;
        this.items = new variant[bound0 + 1][bound1 + 1][bound2 + 1][bound3 + 1];
    }

    public void redim(int bound0, int bound1, int bound2) {
        this.dimCount = 3;
        this.redimmed = true;
        this.bounds[0] = bound0;
        this.bounds[1] = bound1;
        this.bounds[2] = bound2;
        this.items = new variant[bound0 + 1][bound1 + 1][bound2 + 1];
    }

    public void redim(int bound0, int bound1) {
        this.dimCount = 2;
        this.bounds[0] = bound0;
        this.bounds[1] = bound1;
        this.redimmed = true;
        this.items = new variant[bound0 + 1][bound1 + 1];
    }

    /**
     * Keeps the elements whose index fits both the old and the new bound, cloning each non-null
     * one so the new storage shares no variant cell with the old. items must be null or already
     * one-dimensional, otherwise the cast throws ClassCastException.
     */
    public void preserve(int bound0) {
        this.dimCount = 1;
        variant[] oldItems = (variant[]) this.items;
        variant[] newItems = new variant[bound0 + 1];
        this.redimmed = true;
        if (oldItems != null) {
            int last0;
            // Copies up to the smaller bound. With an old bound of 5 and a new bound of 3, slots 0
            // to 3 are copied; with a new bound of 8, slots 0 to 5 are copied and 6 to 8 stay
            // null.
            if (bound0 > this.bounds[0])
                last0 = this.bounds[0];
            else
                last0 = bound0;
            for (int i = 0; i <= last0; i++)
                if (oldItems[i] != null)
                    newItems[i] = oldItems[i].clone_();
        }
        // The old bound is still needed for the clipping above, so bounds is updated only after
        // the copy.
        this.bounds[0] = bound0;
        this.items = newItems;
    }

    /**
     * Four-dimensional counterpart of preserve(int). Each dimension is clipped on its own to the
     * smaller of its old and new bound, so only the overlapping block is copied. items must be
     * null or already four-dimensional.
     */
    public void preserve(int bound0, int bound1, int bound2, int bound3) {
        this.dimCount = 4;
        variant[][][][] oldItems = (variant[][][][]) this.items;
        this.redimmed = true;
        variant[][][][] newItems = new variant[bound0 + 1][bound1 + 1][bound2 + 1][bound3 + 1];
        if (oldItems != null) {
            int last0;
            if (bound0 > this.bounds[0])
                last0 = this.bounds[0];
            else
                last0 = bound0;
            int last1;
            if (bound1 > this.bounds[1])
                last1 = this.bounds[1];
            else
                last1 = bound1;
            int last2;
            if (bound2 > this.bounds[2])
                last2 = this.bounds[2];
            else
                last2 = bound2;
            int last3;
            if (bound3 > this.bounds[3])
                last3 = this.bounds[3];
            else
                last3 = bound3;
            // The nested loops cover every combination of clipped indices. Slots outside the
            // overlap stay null in newItems.
            for (int i3 = 0; i3 <= last3; i3++)
                for (int i2 = 0; i2 <= last2; i2++)
                    for (int i1 = 0; i1 <= last1; i1++)
                        for (int i0 = 0; i0 <= last0; i0++)
                            if (oldItems[i0][i1][i2][i3] != null)
                                newItems[i0][i1][i2][i3] = oldItems[i0][i1][i2][i3].clone_();

        }
        // All four old bounds are read during clipping, so they are replaced only here.
        this.bounds[0] = bound0;
        this.bounds[1] = bound1;
        this.bounds[2] = bound2;
        this.bounds[3] = bound3;
        this.items = newItems;
    }

    /**
     * Three-dimensional counterpart of preserve(int). items must be null or already
     * three-dimensional for the cast to succeed.
     */
    public void preserve(int bound0, int bound1, int bound2) {
        this.dimCount = 3;
        variant[][][] oldItems = (variant[][][]) this.items;
        this.redimmed = true;
        variant[][][] newItems = new variant[bound0 + 1][bound1 + 1][bound2 + 1];
        if (oldItems != null) {
            int last0;
            if (bound0 > this.bounds[0])
                last0 = this.bounds[0];
            else
                last0 = bound0;
            int last1;
            if (bound1 > this.bounds[1])
                last1 = this.bounds[1];
            else
                last1 = bound1;
            int last2;
            if (bound2 > this.bounds[2])
                last2 = this.bounds[2];
            else
                last2 = bound2;
            for (int i2 = 0; i2 <= last2; i2++)
                for (int i1 = 0; i1 <= last1; i1++)
                    for (int i0 = 0; i0 <= last0; i0++)
                        if (oldItems[i0][i1][i2] != null)
                            newItems[i0][i1][i2] = oldItems[i0][i1][i2].clone_();

        }
        this.bounds[0] = bound0;
        this.bounds[1] = bound1;
        this.bounds[2] = bound2;
        this.items = newItems;
    }

    /**
     * Two-dimensional counterpart of preserve(int). Shrinking either bound drops the rows or
     * columns beyond it.
     */
    public void preserve(int bound0, int bound1) {
        this.dimCount = 2;
        variant[][] oldItems = (variant[][]) this.items;
        this.redimmed = true;
        variant[][] newItems = new variant[bound0 + 1][bound1 + 1];
        if (oldItems != null) {
            int last0;
            if (bound0 > this.bounds[0])
                last0 = this.bounds[0];
            else
                last0 = bound0;
            int last1;
            if (bound1 > this.bounds[1])
                last1 = this.bounds[1];
            else
                last1 = bound1;
            for (int i1 = 0; i1 <= last1; i1++)
                for (int i0 = 0; i0 <= last0; i0++)
                    if (oldItems[i0][i1] != null)
                        newItems[i0][i1] = oldItems[i0][i1].clone_();

        }
        this.bounds[0] = bound0;
        this.bounds[1] = bound1;
        this.items = newItems;
    }

    /**
     * A shape set by redim, preserve or clone_ is dropped: items becomes null and dimCount 0, so
     * the switch matches nothing and the array ends without a shape. Because redimmed stays true,
     * isEmpty remains false. A shape from a constructor is kept and reallocated with all slots
     * null.
     */
    public void erase() {
        if (this.redimmed) {
            this.items = null;
            this.dimCount = 0;
        }
        switch (this.dimCount) {
            case 1: // '\001'
                this.items = new variant[this.bounds[0] + 1];
                break;

            case 2: // '\002'
                this.items = new variant[this.bounds[0] + 1][this.bounds[1] + 1];
                break;

            case 3: // '\003'
                this.items = new variant[this.bounds[0] + 1][this.bounds[1] + 1][this.bounds[2] + 1];
                break;

            case 4: // '\004'
                this.items = new variant[this.bounds[0] + 1][this.bounds[1] + 1][this.bounds[2] + 1][this.bounds[3] + 1];
                break;
        }
    }

    /**
     * Returns 0 for an undimensioned array and for one erased after redim.
     */
    public int dimensions() {
        return this.dimCount;
    }

    // Fills the elements from a Java array; the type code selects the element type.
    protected void fillFromArray(Object array, int type) throws Exception {
        // items must already be allocated with the bounds used to read the source array. Only one
        // and two dimensions are filled; any other rank leaves items untouched, though fromArray
        // and source are still recorded.
        this.fromArray = true;
        source = array;
        if (dimCount == 1) {
            fillVector(type);
        } else if (dimCount == 2)
            fillMatrix(type);
    }

    /**
     * Reads bounds[0]+1 entries from source, so a shorter source throws
     * ArrayIndexOutOfBoundsException. The type code chooses which Java array type source is cast
     * to; for example, code 3 reads an int[] and code 17 a byte[].
     */
    private void fillVector(int type) throws Exception {
        switch (type) {
            case 2: // '\002'
                short[] shorts = (short[]) source;
                for (int i = 0; i <= bounds[0]; i++)
                    ((variant[]) items)[i] = new variant(shorts[i]);

                break;

            case 3: // '\003'
                int[] ints = (int[]) source;
                for (int i = 0; i <= bounds[0]; i++)
                    ((variant[]) items)[i] = new variant(ints[i]);

                break;

            case 4: // '\004'
                float[] floats = (float[]) source;
                for (int i = 0; i <= bounds[0]; i++)
                    ((variant[]) items)[i] = new variant(floats[i]);

                break;

            case 5: // '\005'
                double[] doubles = (double[]) source;
                for (int i = 0; i <= bounds[0]; i++)
                    ((variant[]) items)[i] = new variant(doubles[i]);

                break;

            case 8: // '\b'
                String[] strings = (String[]) source;
                for (int i = 0; i <= bounds[0]; i++)
                    ((variant[]) items)[i] = new variant(strings[i]);

                break;

            case 11: // '\013'
                boolean[] flags = (boolean[]) source;
                for (int i = 0; i <= bounds[0]; i++)
                    ((variant[]) items)[i] = new variant(flags[i]);

                break;

            case 17: // '\021'
                byte[] bytes = (byte[]) source;
                for (int i = 0; i <= bounds[0]; i++)
                    ((variant[]) items)[i] = new variant(bytes[i]);

                break;

            default:
                // Other reference arrays pass this cast; Date and Currency elements keep their
                // type, the others are wrapped as objects.
                Object[] objects = (Object[]) source;
                for (int i = 0; i <= bounds[0]; i++)
                    ((variant[]) items)[i] = (type == 6 || type == 7) && objects[i] != null ? new variant(type, objects[i]) : new variant(objects[i]);

                break;
        }
    }

    /**
     * Maps source[i][j] to items[i][j] with the first index in the outer loop, reading bounds[0]+1
     * rows of bounds[1]+1 entries each. The type codes match those of fillVector.
     */
    private void fillMatrix(int type) throws Exception {
        switch (type) {
            case 2: // '\002'
                short shorts[][] = (short[][]) source;
                for (int i = 0; i <= bounds[0]; i++) {
                    for (int j = 0; j <= bounds[1]; j++)
                        ((variant[][]) items)[i][j] = new variant(shorts[i][j]);

                }

                break;

            case 3: // '\003'
                int ints[][] = (int[][]) source;
                for (int i = 0; i <= bounds[0]; i++) {
                    for (int j = 0; j <= bounds[1]; j++)
                        ((variant[][]) items)[i][j] = new variant(ints[i][j]);

                }

                break;

            case 4: // '\004'
                float floats[][] = (float[][]) source;
                for (int i = 0; i <= bounds[0]; i++) {
                    for (int j = 0; j <= bounds[1]; j++)
                        ((variant[][]) items)[i][j] = new variant(floats[i][j]);

                }

                break;

            case 5: // '\005'
                double doubles[][] = (double[][]) source;
                for (int i = 0; i <= bounds[0]; i++) {
                    for (int j = 0; j <= bounds[1]; j++)
                        ((variant[][]) items)[i][j] = new variant(doubles[i][j]);

                }

                break;

            case 8: // '\b'
                String strings[][] = (String[][]) source;
                for (int i = 0; i <= bounds[0]; i++) {
                    for (int j = 0; j <= bounds[1]; j++)
                        ((variant[][]) items)[i][j] = new variant(strings[i][j]);

                }

                break;

            case 11: // '\013'
                boolean flags[][] = (boolean[][]) source;
                for (int i = 0; i <= bounds[0]; i++) {
                    for (int j = 0; j <= bounds[1]; j++)
                        ((variant[][]) items)[i][j] = new variant(flags[i][j]);

                }

                break;

            case 17: // '\021'
                byte bytes[][] = (byte[][]) source;
                for (int i = 0; i <= bounds[0]; i++) {
                    for (int j = 0; j <= bounds[1]; j++)
                        ((variant[][]) items)[i][j] = new variant(bytes[i][j]);

                }

                break;

            default:
                Object objects[][] = (Object[][]) source;
                for (int i = 0; i <= bounds[0]; i++) {
                    for (int j = 0; j <= bounds[1]; j++)
                        ((variant[][]) items)[i][j] = (type == 6 || type == 7) && objects[i][j] != null ? new variant(type, objects[i][j]) : new variant(objects[i][j]);

                }

                break;
        }
    }

    /**
     * Returns the very array given to fillFromArray, not a copy, when the array is
     * one-dimensional. A source that is not a byte[] throws ClassCastException here. Arrays built
     * any other way, clones included, return null.
     */
    public byte[] toBytes() throws Exception {
        if (fromArray && dimCount == 1)
            return (byte[]) source;
        else
            return null;
    }

    /**
     * Writes into the cell that getItem returns, so the index follows getItem's linear order, and
     * an out-of-range index writes into a detached variant. A null value clears the cell through
     * setNull instead of being passed to set.
     */
    public void setItem(int i, variant value) throws Exception {
        variant item = getItem(i);
        if (value == null)
            item.setNull();
        else
            item.set(value);
    }

    /**
     * This overload and the typed ones below delegate to the matching set overload of the stored
     * cell, with no null handling of their own.
     */
    public void setItem(int i, vbcurrency currency) throws Exception {
        getItem(i).set(currency);
    }

    public void setItem(int i, vbdate date) throws Exception {
        getItem(i).set(date);
    }

    public void setItem(int i, int j) throws Exception {
        getItem(i).set(j);
    }

    public void setItem(int i, double d) throws Exception {
        getItem(i).set(d);
    }

    public void setItem(int i, String s) throws Exception {
        getItem(i).set(s);
    }

    public void setItem(int i, Object obj) throws Exception {
        getItem(i).set(obj);
    }

    /**
     * The setObject overloads call the cell's setObject rather than set, following the same linear
     * indexing as setItem.
     */
    public void setObject(int i, variant value) throws Exception {
        getItem(i).setObject(value);
    }

    public void setObject(int i, Object obj) throws Exception {
        getItem(i).setObject(obj);
    }

    /**
     * Makes a deep copy: a fresh array of the same shape receives a clone_ of each non-null
     * element, and null slots stay null. The copy is marked redimmed, so erase on it drops the
     * storage, and fromArray and source are not carried over.
     */
    public vbarray clone_() {
        try {
            vbarray copy = null;
            if (this.dimCount == 0)
                return new vbarray();
            if (this.dimCount == 1) {
                copy = new vbarray(bounds[0]);
                variant[] target = (variant[]) copy.items;
                variant[] original = (variant[]) items;
                for (int i = 0; i <= bounds[0]; i++) {
                    if (original[i] != null) {
                        target[i] = original[i].clone_();
                    }
                }
            } else if (this.dimCount == 2) {
                copy = new vbarray(bounds[0], bounds[1]);
                variant[][] target = (variant[][]) copy.items;
                variant[][] original = (variant[][]) items;
                // The loops put the first index innermost, matching getItem's order; the order
                // does not change the result.
                for (int i1 = 0; i1 <= bounds[1]; i1++)
                    for (int i0 = 0; i0 <= bounds[0]; i0++)
                        if (original[i0][i1] != null)
                            target[i0][i1] = original[i0][i1].clone_();

            } else if (this.dimCount == 3) {
                copy = new vbarray(bounds[0], bounds[1], bounds[2]);
                variant[][][] target = (variant[][][]) copy.items;
                variant[][][] original = (variant[][][]) items;
                for (int i2 = 0; i2 <= bounds[2]; i2++)
                    for (int i1 = 0; i1 <= bounds[1]; i1++)
                        for (int i0 = 0; i0 <= bounds[0]; i0++)
                            if (original[i0][i1][i2] != null)
                                target[i0][i1][i2] = original[i0][i1][i2].clone_();

            } else if (this.dimCount == 4) {
                copy = new vbarray(bounds[0], bounds[1], bounds[2], bounds[3]);
                variant[][][][] target = (variant[][][][]) copy.items;
                variant[][][][] original = (variant[][][][]) items;
                for (int i3 = 0; i3 <= bounds[3]; i3++)
                    for (int i2 = 0; i2 <= bounds[2]; i2++)
                        for (int i1 = 0; i1 <= bounds[1]; i1++)
                            for (int i0 = 0; i0 <= bounds[0]; i0++)
                                if (original[i0][i1][i2][i3] != null)
                                    target[i0][i1][i2][i3] = original[i0][i1][i2][i3].clone_();

            }
            // Set after the copy loops, so a copy built by the constructors still ends up marked
            // as redimmed.
            copy.redimmed = true;
            return copy;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * True only for an array that has never had a shape. Arrays from a sized constructor, or from
     * redim or preserve, report false, even after a later erase.
     */
    protected boolean isEmpty() {
        return this.items == null && this.dimCount == 0 && !this.redimmed;
    }
}
