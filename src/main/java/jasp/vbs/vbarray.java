package jasp.vbs;

/**
 * Holds up to four dimensions of variants; each dimension's indices run from 0 to its stored upper
 * bound.
 */
public class vbarray {
    /**
     * Zero means no dimensions are set, as for a new array or an erased dynamic one.
     */
    int dimCount = 0;
    /**
     * Inclusive upper bounds, one per dimension; only the first four slots are used. A bound of 3
     * gives 4 elements, 0..3.
     */
    int[] bounds = new int[20];
    int[] reserved = new int[20];
    /**
     * Set by redim, preserve and clone_; marks the array as dynamic, so erase releases it instead
     * of clearing it.
     */
    boolean redimmed = false;
    /**
     * Always a variant array with dimCount levels; slots stay null until first accessed.
     */
    Object items;
    /**
     * Set by fillFromArray; toBytes returns the source only when this is set.
     */
    private boolean fromArray = false;
    private Object source = null;

    public vbarray() {
    }

    public vbarray(int i) {
        this.dimCount = 1;
        this.bounds[0] = i;
        this.items = new variant[i + 1];
    }

    public vbarray(int i, int i1) {
        this.dimCount = 2;
        this.bounds[0] = i;
        this.bounds[1] = i1;
        this.items = new variant[i + 1][i1 + 1];
    }

    public vbarray(int i, int i1, int i2) {
        this.dimCount = 3;
        this.bounds[0] = i;
        this.bounds[1] = i1;
        this.bounds[2] = i2;
        this.items = new variant[i + 1][i1 + 1][i2 + 1];
    }

    public vbarray(int i, int i1, int i2, int i3) {
        this.dimCount = 4;
        this.bounds[0] = i;
        this.bounds[1] = i1;
        this.bounds[2] = i2;
        this.bounds[3] = i3;
        this.items = new variant[i + 1][i1 + 1][i2 + 1][i3 + 1];
    }

    /**
     * Fills an empty slot with a new variant and returns the stored instance, so changes through
     * it stay in the array.
     */
    public variant elementAt(int i) throws Exception {
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        } else if (!(this.items instanceof variant[]) || i < 0) {
            Err.ThrowError(9);
            return new variant();
        } else if (i >= ((variant[]) this.items).length) {
            System.out.println(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(i))).append("  ").append(((variant[]) this.items).length))));
            Err.ThrowError(9);
            return new variant();
        } else {
            if (((variant[]) this.items)[i] == null)
                ((variant[]) this.items)[i] = new variant();
            return ((variant[]) this.items)[i];
        }
    }

    public variant elementAt(int i, int i1) throws Exception {
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        }
        // Out-of-range indices, and an items array with a different number of dimensions, raise
        // error 9 instead of a Java exception.
        try {
            if (((variant[][]) this.items)[i][i1] == null)
                ((variant[][]) this.items)[i][i1] = new variant();
            return ((variant[][]) this.items)[i][i1];
        } catch (Exception e1) {
            Err.ThrowError(9);
        }
        return new variant();
    }

    public variant elementAt(int i, int i1, int i2) throws Exception {
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        }
        try {
            if (((variant[][][]) this.items)[i][i1][i2] == null)
                ((variant[][][]) this.items)[i][i1][i2] = new variant();
            return ((variant[][][]) this.items)[i][i1][i2];
        } catch (Exception e2) {
            Err.ThrowError(9);
        }
        return new variant();
    }

    public variant elementAt(int i, int i1, int i2, int i3) throws Exception {
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        }
        try {
            if (((variant[][][][]) this.items)[i][i1][i2][i3] == null)
                ((variant[][][][]) this.items)[i][i1][i2][i3] = new variant();
            return ((variant[][][][]) this.items)[i][i1][i2][i3];
        } catch (Exception e2) {
            Err.ThrowError(9);
        }
        return new variant();
    }

    /**
     * Product of (bound + 1) over all dimensions; bounds 2 and 3 give 3 * 4 = 12.
     */
    public int getCount() {
        if (this.items == null && this.dimCount == 0)
            return 0;
        int i = 1;
        for (int i1 = 0; i1 < this.dimCount; i1++)
            i *= this.bounds[i1] + 1;
        return i;
    }

    // Walks the elements in linear order, the first index varying fastest.
    public variant getItem(int i) throws Exception {
        // A one-dimensional array passes the index straight to elementAt. Higher ranks count down
        // through the slots. With bounds 1 and 2, index 3 is [1][1].
        if (this.items == null) {
            Err.ThrowError(9);
            return new variant();
        }
        int i1 = 0;
        if (this.dimCount == 1)
            return elementAt(i);
        if (this.dimCount == 2)
            for (int i2 = 0; i2 <= this.bounds[1]; i2++) {
                for (int i3 = 0; i3 <= this.bounds[0]; i3++) {
                    if (i == 0) {
                        if (((variant[][]) this.items)[i3][i2] == null)
                            ((variant[][]) this.items)[i3][i2] = new variant();
                        return ((variant[][]) this.items)[i3][i2];
                    }
                    i--;
                }
            }
        if (this.dimCount == 3)
            for (int i4 = 0; i4 <= this.bounds[2]; i4++) {
                for (int i5 = 0; i5 <= this.bounds[1]; i5++) {
                    for (int i6 = 0; i6 <= this.bounds[0]; i6++) {
                        if (i == 0) {
                            if (((variant[][][]) this.items)[i6][i5][i4] == null)
                                ((variant[][][]) this.items)[i6][i5][i4] = new variant();
                            return ((variant[][][]) this.items)[i6][i5][i4];
                        }
                        i--;
                    }
                }
            }
        if (this.dimCount == 4)
            for (int i7 = 0; i7 <= this.bounds[3]; i7++) {
                for (int i8 = 0; i8 <= this.bounds[2]; i8++) {
                    for (int i9 = 0; i9 <= this.bounds[1]; i9++) {
                        for (int i10 = 0; i10 <= this.bounds[0]; i10++) {
                            if (i == 0) {
                                if (((variant[][][][]) this.items)[i10][i9][i8][i7] == null)
                                    ((variant[][][][]) this.items)[i10][i9][i8][i7] = new variant();
                                return ((variant[][][][]) this.items)[i10][i9][i8][i7];
                            }
                            i--;
                        }
                    }
                }
            }
        // An index past the last element, or a negative one in two or more dimensions, gets a new
        // variant that is not stored in the array.
        return new variant();
    }

    /**
     * Dimensions are numbered from 1; a number above dimCount raises error 9.
     */
    public int UBound(int i) throws Exception {
        if (i > this.dimCount)
            Err.ThrowError(9);
        return this.bounds[i - 1];
    }

    /**
     * Discards all current contents; use preserve to keep them.
     */
    public void redim(int i) {
        this.dimCount = 1;
        this.redimmed = true;
        this.bounds[0] = i;
        this.items = new variant[i + 1];
    }

    public void redim(int i, int i1, int i2, int i3) {
        this.dimCount = 4;
        this.redimmed = true;
        this.bounds[0] = i;
        this.bounds[1] = i1;
        this.bounds[2] = i2;
        this.bounds[3] = i3;
        this.items = new variant[i + 1][i1 + 1][i2 + 1][i3 + 1];
    }

    public void redim(int i, int i1, int i2) {
        this.dimCount = 3;
        this.redimmed = true;
        this.bounds[0] = i;
        this.bounds[1] = i1;
        this.bounds[2] = i2;
        this.items = new variant[i + 1][i1 + 1][i2 + 1];
    }

    public void redim(int i, int i1) {
        this.dimCount = 2;
        this.bounds[0] = i;
        this.bounds[1] = i1;
        this.redimmed = true;
        this.items = new variant[i + 1][i1 + 1];
    }

    /**
     * The current items must be one-dimensional here, or the cast fails.
     */
    public void preserve(int i) {
        this.dimCount = 1;
        variant[] oldItems = (variant[]) this.items;
        variant[] newItems = new variant[i + 1];
        this.redimmed = true;
        if (oldItems != null) {
            int i1;
            // Copies only the overlap of old and new ranges. Old bound 5 with preserve(3) keeps
            // 0..3; preserve(8) keeps 0..5 and leaves 6..8 empty.
            if (i > this.bounds[0])
                i1 = this.bounds[0];
            else
                i1 = i;
            for (int i2 = 0; i2 <= i1; i2++)
                if (oldItems[i2] != null)
                    newItems[i2] = oldItems[i2].clone_();
        }
        // Bounds are replaced only after copying, because the copy limits read the old bounds.
        this.bounds[0] = i;
        this.items = newItems;
    }

    /**
     * The current items must have four dimensions, or the cast fails. As in the one-dimensional
     * form, the overlap is cloned before the bounds change.
     */
    public void preserve(int i, int i1, int i2, int i3) {
        this.dimCount = 4;
        variant[][][][] oldItems = (variant[][][][]) this.items;
        this.redimmed = true;
        variant[][][][] newItems = new variant[i + 1][i1 + 1][i2 + 1][i3 + 1];
        if (oldItems != null) {
            int i4;
            if (i > this.bounds[0])
                i4 = this.bounds[0];
            else
                i4 = i;
            int i5;
            if (i1 > this.bounds[1])
                i5 = this.bounds[1];
            else
                i5 = i1;
            int i6;
            if (i2 > this.bounds[2])
                i6 = this.bounds[2];
            else
                i6 = i2;
            int i7;
            if (i3 > this.bounds[3])
                i7 = this.bounds[3];
            else
                i7 = i3;
            for (int i8 = 0; i8 <= i7; i8++)
                for (int i9 = 0; i9 <= i6; i9++)
                    for (int i10 = 0; i10 <= i5; i10++)
                        for (int i11 = 0; i11 <= i4; i11++)
                            if (oldItems[i11][i10][i9][i8] != null)
                                newItems[i11][i10][i9][i8] = oldItems[i11][i10][i9][i8].clone_();

        }
        this.bounds[0] = i;
        this.bounds[1] = i1;
        this.bounds[2] = i2;
        this.bounds[3] = i3;
        this.items = newItems;
    }

    /**
     * The current items must have three dimensions, or the cast fails; the overlap is cloned
     * before the bounds change.
     */
    public void preserve(int i, int i1, int i2) {
        this.dimCount = 3;
        variant[][][] oldItems = (variant[][][]) this.items;
        this.redimmed = true;
        variant[][][] newItems = new variant[i + 1][i1 + 1][i2 + 1];
        if (oldItems != null) {
            int i3;
            if (i > this.bounds[0])
                i3 = this.bounds[0];
            else
                i3 = i;
            int i4;
            if (i1 > this.bounds[1])
                i4 = this.bounds[1];
            else
                i4 = i1;
            int i5;
            if (i2 > this.bounds[2])
                i5 = this.bounds[2];
            else
                i5 = i2;
            for (int i6 = 0; i6 <= i5; i6++)
                for (int i7 = 0; i7 <= i4; i7++)
                    for (int i8 = 0; i8 <= i3; i8++)
                        if (oldItems[i8][i7][i6] != null)
                            newItems[i8][i7][i6] = oldItems[i8][i7][i6].clone_();

        }
        this.bounds[0] = i;
        this.bounds[1] = i1;
        this.bounds[2] = i2;
        this.items = newItems;
    }

    /**
     * The current items must have two dimensions, or the cast fails; the overlap is cloned before
     * the bounds change.
     */
    public void preserve(int i, int i1) {
        this.dimCount = 2;
        variant[][] oldItems = (variant[][]) this.items;
        this.redimmed = true;
        variant[][] newItems = new variant[i + 1][i1 + 1];
        if (oldItems != null) {
            int i5;
            if (i > this.bounds[0])
                i5 = this.bounds[0];
            else
                i5 = i;
            int i6;
            if (i1 > this.bounds[1])
                i6 = this.bounds[1];
            else
                i6 = i1;
            for (int i7 = 0; i7 <= i6; i7++)
                for (int i8 = 0; i8 <= i5; i8++)
                    if (oldItems[i8][i7] != null)
                        newItems[i8][i7] = oldItems[i8][i7].clone_();

        }
        this.bounds[0] = i;
        this.bounds[1] = i1;
        this.items = newItems;
    }

    public void erase() {
        // A dynamic array is released entirely; dimCount becomes 0, so the switch below does
        // nothing.
        if (this.redimmed) {
            this.items = null;
            this.dimCount = 0;
        }
        // A fixed array keeps its shape and gets fresh all-null storage; elements are recreated on
        // access.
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

    public int dimensions() {
        return this.dimCount;
    }

    // Fills the elements from a Java array; the type code selects the element type.
    protected void fillFromArray(Object obj, int i) throws Exception {
        this.fromArray = true;
        source = obj;
        if (dimCount == 1) {
            fillVector(i);
        } else if (dimCount == 2)
            fillMatrix(i);
    }

    private void fillVector(int i) throws Exception {
        // The code picks the Java array type. 2 expects short, 3 int, 4 float, 5 double, 8 String,
        // 11 boolean and 17 byte; anything else expects an Object array.
        switch (i) {
            case 2: // '\002'
                short[] shorts = (short[]) source;
                for (int i2 = 0; i2 <= bounds[0]; i2++)
                    ((variant[]) items)[i2] = new variant(shorts[i2]);

                break;

            case 3: // '\003'
                int[] ints = (int[]) source;
                for (int j1 = 0; j1 <= bounds[0]; j1++)
                    ((variant[]) items)[j1] = new variant(ints[j1]);

                break;

            case 4: // '\004'
                float[] floats = (float[]) source;
                for (int j = 0; j <= bounds[0]; j++)
                    ((variant[]) items)[j] = new variant(floats[j]);

                break;

            case 5: // '\005'
                double[] doubles = (double[]) source;
                for (int k = 0; k <= bounds[0]; k++)
                    ((variant[]) items)[k] = new variant(doubles[k]);

                break;

            case 8: // '\b'
                String[] strings = (String[]) source;
                for (int l = 0; l <= bounds[0]; l++)
                    ((variant[]) items)[l] = new variant(strings[l]);

                break;

            case 11: // '\013'
                boolean[] flags = (boolean[]) source;
                for (int i1 = 0; i1 <= bounds[0]; i1++)
                    ((variant[]) items)[i1] = new variant(flags[i1]);

                break;

            case 17: // '\021'
                byte[] bytes = (byte[]) source;
                for (int l1 = 0; l1 <= bounds[0]; l1++)
                    ((variant[]) items)[l1] = new variant(bytes[l1]);

                break;

            default:
                // Other reference arrays pass this cast; Date and Currency elements keep their
                // type, the others are wrapped as objects.
                Object[] objects = (Object[]) source;
                for (int k1 = 0; k1 <= bounds[0]; k1++)
                    ((variant[]) items)[k1] = (i == 6 || i == 7) && objects[k1] != null ? new variant(i, objects[k1]) : new variant(objects[k1]);

                break;
        }
    }

    private void fillMatrix(int i) throws Exception {
        switch (i) {
            case 2: // '\002'
                short shorts[][] = (short[][]) source;
                for (int j1 = 0; j1 <= bounds[0]; j1++) {
                    for (int k1 = 0; k1 <= bounds[1]; k1++)
                        ((variant[][]) items)[j1][k1] = new variant(shorts[j1][k1]);

                }

                break;

            case 3: // '\003'
                int ints[][] = (int[][]) source;
                for (int l1 = 0; l1 <= bounds[0]; l1++) {
                    for (int i2 = 0; i2 <= bounds[1]; i2++)
                        ((variant[][]) items)[l1][i2] = new variant(ints[l1][i2]);

                }

                break;

            case 4: // '\004'
                float floats[][] = (float[][]) source;
                for (int j2 = 0; j2 <= bounds[0]; j2++) {
                    for (int k2 = 0; k2 <= bounds[1]; k2++)
                        ((variant[][]) items)[j2][k2] = new variant(floats[j2][k2]);

                }

                break;

            case 5: // '\005'
                double doubles[][] = (double[][]) source;
                for (int l2 = 0; l2 <= bounds[0]; l2++) {
                    for (int i3 = 0; i3 <= bounds[1]; i3++)
                        ((variant[][]) items)[l2][i3] = new variant(doubles[l2][i3]);

                }

                break;

            case 8: // '\b'
                String strings[][] = (String[][]) source;
                for (int j3 = 0; j3 <= bounds[0]; j3++) {
                    for (int k3 = 0; k3 <= bounds[1]; k3++)
                        ((variant[][]) items)[j3][k3] = new variant(strings[j3][k3]);

                }

                break;

            case 11: // '\013'
                boolean flags[][] = (boolean[][]) source;
                for (int l3 = 0; l3 <= bounds[0]; l3++) {
                    for (int i4 = 0; i4 <= bounds[1]; i4++)
                        ((variant[][]) items)[l3][i4] = new variant(flags[l3][i4]);

                }

                break;

            case 17: // '\021'
                byte bytes[][] = (byte[][]) source;
                for (int j4 = 0; j4 <= bounds[0]; j4++) {
                    for (int k4 = 0; k4 <= bounds[1]; k4++)
                        ((variant[][]) items)[j4][k4] = new variant(bytes[j4][k4]);

                }

                break;

            default:
                Object objects[][] = (Object[][]) source;
                for (int i1 = 0; i1 <= bounds[0]; i1++) {
                    for (int l4 = 0; l4 <= bounds[1]; l4++)
                        ((variant[][]) items)[i1][l4] = (i == 6 || i == 7) && objects[i1][l4] != null ? new variant(i, objects[i1][l4]) : new variant(objects[i1][l4]);

                }

                break;
        }
    }

    /**
     * Returns the array given to fillFromArray itself, not a copy. A source that is not a byte
     * array fails the cast. Two-dimensional or unfilled arrays give null.
     */
    public byte[] toBytes() throws Exception {
        if (fromArray && dimCount == 1)
            return (byte[]) source;
        else
            return null;
    }

    /**
     * A null value sets the stored element to a null value instead of replacing it with a Java
     * null.
     */
    public void setItem(int i, variant value) throws Exception {
        variant item = getItem(i);
        if (value == null)
            item.setNull();
        else
            item.set(value);
    }

    /**
     * Each overload writes into the element that getItem returns, using the same linear index
     * order.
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

    public void setObject(int i, variant value) throws Exception {
        getItem(i).setObject(value);
    }

    public void setObject(int i, Object obj) throws Exception {
        getItem(i).setObject(obj);
    }

    /**
     * Copies elements deeply; empty slots stay null in the copy.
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
                for (int j = 0; j <= bounds[1]; j++)
                    for (int k = 0; k <= bounds[0]; k++)
                        if (original[k][j] != null)
                            target[k][j] = original[k][j].clone_();

            } else if (this.dimCount == 3) {
                copy = new vbarray(bounds[0], bounds[1], bounds[2]);
                variant[][][] target = (variant[][][]) copy.items;
                variant[][][] original = (variant[][][]) items;
                for (int l = 0; l <= bounds[2]; l++)
                    for (int i1 = 0; i1 <= bounds[1]; i1++)
                        for (int j1 = 0; j1 <= bounds[0]; j1++)
                            if (original[j1][i1][l] != null)
                                target[j1][i1][l] = original[j1][i1][l].clone_();

            } else if (this.dimCount == 4) {
                copy = new vbarray(bounds[0], bounds[1], bounds[2], bounds[3]);
                variant[][][][] target = (variant[][][][]) copy.items;
                variant[][][][] original = (variant[][][][]) items;
                for (int k1 = 0; k1 <= bounds[3]; k1++)
                    for (int l1 = 0; l1 <= bounds[2]; l1++)
                        for (int i2 = 0; i2 <= bounds[1]; i2++)
                            for (int j2 = 0; j2 <= bounds[0]; j2++)
                                if (original[j2][i2][l1][k1] != null)
                                    target[j2][i2][l1][k1] = original[j2][i2][l1][k1].clone_();

            }
            // The copy is dynamic, so erase on it releases the storage.
            copy.redimmed = true;
            return copy;
        } catch (Exception ex) {
            // Any failure is printed and the method returns null.
            ex.printStackTrace();
        }
        return null;
    }

    protected boolean isEmpty() {
        // True only before any dimensioning; an erased dynamic array still has redimmed set and is
        // not empty.
        return this.items == null && this.dimCount == 0 && !this.redimmed;
    }
}
