package com.garrarix.bfe.fom.compiler.tables;

public class LeafCell extends TableCell {

    /**
     * There is nothing to compute; getMergedWidths reads the contents width each time.
     */
    protected void computeWidths() {
        // A leaf's width comes directly from its contents.
    }

    protected ColumnWidths getMergedWidths() {
        IWidth w = getContents().getContentsWidth();
        // One column whose width and total both equal the contents width.
        return new ColumnWidths(new IWidth[]{w}, w);
    }

    public ILeafCellContents getContents() {
        return m_contents;
    }

    /**
     * @param obj the other LeafCell.
     * @return true if obj is a leaf with an equal super leaf and equal contents.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof LeafCell)) return false;
        LeafCell other = (LeafCell) obj;
        return super.equals(other) &&
                getContents().equals(other.getContents());
    }

    public int hashCode() {
        // Matches super because equal leaves also have equal super parts.
        return super.hashCode();
    }

    protected String contentsToString() {
        return getContents().toString();
    }


    public LeafCell(int row, int column, ILeafCellContents contents) {
        super(row, column);
        m_contents = contents;
    }

    public Object clone() {
        // The new cell uses the same contents object as this one.
        return new LeafCell(getRow(), getColumn(), getContents());
    }

    private final ILeafCellContents m_contents;
}
