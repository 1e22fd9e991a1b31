/*
 * Compares two text files line by line and returns a report of deletions, insertions, changed runs
 * and moved blocks. doDiff reads both files into per-line symbol arrays, with identical lines
 * sharing one node from a static binary tree. transform then pairs lines across the files: first
 * lines that occur exactly once in each file, then neighbours of paired lines whose text matches.
 * It finishes by measuring runs of consecutively paired old lines. printout walks both files with
 * two cursors and uses those pairings and run lengths to choose each report entry, appending text
 * to m_diffResult.
 */
package com.garrarix.bfe.webtop.server.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Diff
{
    /**
     * Block length stored just past the last old line, so that slot never reads as an ordinary
     * block start.
     */
    final int UNREAL = Integer.MAX_VALUE;
    private fileInfo oldinfo,newinfo;
    private boolean anyprinted;
    /**
     * Indexed by old line: at the start of a paired run it holds the run length, inside the run 0,
     * and -1 once the run has been reported as moved.
     */
    int [] blocklen;
    private StringBuffer m_diffResult = new StringBuffer();

    /**
     * k is the length of the old block at the old cursor and l the length of the block paired with
     * the new cursor. For example, k=3 and l=2 reports the 2-line block as moved here; k=2 and l=3
     * skips the old block instead.
     */
    private void showmove()
    {
        int k = blocklen[ printoldline], l = newinfo.other[ printnewline];
        k = blocklen[ printoldline];
        l = l >= blocklen.length ? - 1 : blocklen [ l];
        if (l < 0)
        {
            skipnew();
        }
        else if (k >= l)
        {
            // Marking the block -1 makes later visits skip it rather than report it again.
            blocklen[ newinfo.other[ printnewline ] ] = - 1;
            println(">>>> " + newinfo.other[ printnewline ] + " THRU " + ( newinfo.other[ printnewline ] + l - 1) +
                    " MOVED TO BEFORE " + printoldline);
            while (l>0)
            {
                println( newinfo.symbol[ printnewline ].showSymbol( ) );
                l--;
                printnewline++;
            }
            anyprinted = true;
            printstatus = idle;
        }
        else
        {
            skipold();
        }
    }

    private void println(String s)
    {
        m_diffResult.append(s + '\n');
    }
	
    /**
     * For old lines paired with 5, 6, unpaired, 2, this gives blocklen[1]=2, blocklen[2]=0 and
     * blocklen[4]=1, because a run breaks at an unpaired line or a partner that is not the
     * previous partner plus one.
     */
    private void scanblocks()
    {
        int p,k,l;
        for ( k =1; k <= oldinfo.maxLine; k++ )
        {
            blocklen[ k] = 0;
        }
        blocklen[ oldinfo.maxLine+1 ] = UNREAL;
        l = 0;
        p = -1;
        for ( k =1; k <= oldinfo.maxLine; k++ )
        {
            int n = oldinfo.other[ k];
            if (n<0)
                l = 0;
            else
            {
                if (l==0) l = k;
                if (n != p+1) l = k;
                blocklen[ l ]++;
            }
            p = n;
        }
    }

    /**
     * Throws RuntimeException if a file cannot be opened or holds more than MAXLINECOUNT lines; a
     * read IOException is only logged, and diffing goes on with the lines read so far.
     */
    public String doDiff(String oldFile, String newFile)
    {
        oldinfo = new fileInfo(oldFile);
        try
        {
            newinfo = new fileInfo(newFile);
        }
        catch (RuntimeException e)
        {
            closeFile( oldinfo );
            throw e;
        }
        // The symbol tree root is static, so it is reset and filled under the class lock to keep
        // concurrent diffs from mixing their lines into one tree.
        synchronized (node.class)
        {
            node.panchor = null;
            try
            {
                inputscan( oldinfo);
                inputscan( newinfo );
            } catch (IOException e)
            {
                System.err.println("Read error: "+e);
            }
            finally
            {
                closeFile( oldinfo );
                closeFile( newinfo );
            }
        }
        // Two extra slots cover the unused index 0 and the sentinel after the last line.
        blocklen = new int [ ( (oldinfo.maxLine>newinfo.maxLine) ?
                               oldinfo.maxLine : newinfo.maxLine)+2 ];
        oldinfo.alloc( );
        newinfo.alloc( );
        transform( );
        printout( );
        return m_diffResult.toString();
    }

    private static void closeFile( fileInfo fil )
    {
        try
        {
            fil.file.close( );
        }
        catch (IOException e)
        {
            System.err.println("Close error: "+e);
        }
    }

    private void inputscan( fileInfo fil) throws IOException
    {
        String s;
        fil.maxLine = 0;
        while ( (s = fil.file.readLine( )) != null )
            storeline( s, fil );
    }

    /**
     * Cursors are 1-based line numbers; printstatus remembers the kind of the current run so each
     * run's header is printed once.
     */
    private int printnewline,printoldline;
    private static final int idle=0,delete=1,insert=2,movenew=3,moveold=4,same=5,change=6;
    private int printstatus;

    static class fileInfo
    {
        /**
         * Line limit per file; symbol has two extra slots for index 0 and the end sentinel.
         */
        static final int MAXLINECOUNT = 20000;
        BufferedReader file;
        int maxLine;
        node [] symbol = new node [ MAXLINECOUNT+2 ];
        int [] other = null; // Really set up for return value of transform

        fileInfo( String fileName )
        {
            try
            {
                file = new BufferedReader( new FileReader( fileName ) );
            }
            catch (IOException e)
            {
                System.err.println("Diff can't read file " + fileName );
                System.err.println("Error Exception was:" + e );
                // A file that cannot be opened fails this call.
                throw new RuntimeException("Diff can't read file " + fileName, e);
            }
        }

        /**
         * Sizes other from the fixed symbol capacity, not from the line count, so the sentinel at
         * maxLine+1 always fits.
         */
        void alloc( )
        {
            other = new int [ symbol.length + 2 ];
        }
    }

    private void showdelete()
    {
        /* assume: oldinfo.other[printoldline] < 0 */
        if (printstatus!=delete)
        {
            println(">>>> DELETE AT "+printoldline);
        }
        printstatus=delete;
        println( oldinfo.symbol[printoldline].showSymbol( ) );
        anyprinted = true;
        printoldline++;
    }

    /**
     * Moves the new cursor past lines that lie inside an already reported block, stopping at an
     * unpaired line or a block start.
     */
    private void skipnew()
    {
        printstatus=idle;
        while ( ( ++printnewline <= newinfo.maxLine) )
        {
            int n = newinfo.other[ printnewline ];
            if ( n < 0 || blocklen[ n ] != 0 )
                break;
        }
    }

    /**
     * Runs once the old file is exhausted; each remaining new line is either an insertion or part
     * of a move.
     */
    private void newconsume()
    {
        while ( printnewline <= newinfo.maxLine)
            if (newinfo.other[ printnewline ] < 0)
                showinsert( );
            else
                showmove( );
    }

    /**
     * Advances both cursors over the whole paired block at once; the process exits if the pairing
     * check fails.
     */
    private void showsame()
    {
        printstatus=idle;
        /* assume newinfo[ printnewline].other == printoldline */
        if (newinfo.other[printnewline]!=printoldline)
        {
            System.err.println("BUG IN LINE REFERENCING");
            System.exit(1);
        }
        int l = blocklen[ printoldline ];
        printoldline += l;
        printnewline += l;
    }

    /**
     * The old lines of a change are printed here; showinsert then prints the new lines under a
     * single CHANGED TO header.
     */
    private void showchange()
    {
        /* assume: oldinfo[ printoldline].other < 0
           and: newinfo[ printnewline].other < 0  */
        if (printstatus!=change)
        {
            println(">>>> "+printoldline+" CHANGED FROM");
        }
        printstatus=change;
        println( oldinfo.symbol[printoldline].showSymbol( ) );
        anyprinted = true;
        printoldline++;
    }

    public static void main( String[] args )
    {
        if (args.length != 2)
        {
            System.err.println("Usage: diff oldfile newfile");
            System.exit(1);
        }
        Diff diff = new Diff();
        System.out.print( diff.doDiff(args[0],args[1]) );
    }

    private void showinsert()
    {
        /* assume: newinfo[ printnewline].other < 0 */
        if (printstatus==change)
            println(">>>>     CHANGED TO");
        else if (printstatus!=insert)
            println(">>>> INSERT BEFORE "+printoldline);
        printstatus=insert;
        println( newinfo.symbol[printnewline].showSymbol( ) );
        anyprinted = true;
        printnewline++;
    }

    /**
     * Starting at the sentinel pair 0 lets identical leading lines pair even when their text
     * repeats.
     */
    private void scanafter()
    {
        /* propagate obvious pairs newinfo<-oldinfo */
        int po, pn;
        for ( pn = 0; pn <= newinfo.maxLine; pn++ )
        {
            po = newinfo.other[ pn ];
            if (po>=0)
            {
                // Pairing spreads forward only while both next lines are still unpaired and share
                // one symbol node.
                while ( ++po <= oldinfo.maxLine &&
                		oldinfo.other[ po ] < 0 &&
                        ++pn <= newinfo.maxLine &&
                        newinfo.other[ pn ] < 0 &&
                        newinfo.symbol[ pn ] == oldinfo.symbol[ po ])
                {
                    newinfo.other[ pn ] = po;
                    oldinfo.other[ po ] = pn;
                }
            }
        }
    }

    /**
     * Reflects only the last doDiff call; it reads false before any diff has run.
     */
    public boolean foundDiff()
    {
        return anyprinted;
    }

    /**
     * The order matters: unique pairs must exist before scanafter and scanbefore can extend them,
     * and scanblocks needs the final pairings.
     */
    private void transform( )
    {
        int oldsize,newsize;
        oldsize=oldinfo.maxLine+2; newsize=newinfo.maxLine+2;
        for (int k=0; k<oldsize; k++) oldinfo.other[k]=-1;
        for (int k=0; k<newsize; k++) newinfo.other[k]=-1;
        scanunique( ); scanafter( ); scanbefore( );
        scanblocks( );
    }

    private void oldconsume( )
    {
        while (printoldline <= oldinfo.maxLine)
        {
            // showmove reads the new cursor, so it is pointed at this old line's partner first.
            printnewline = oldinfo.other[ printoldline];
            if (printnewline < 0)
                showdelete( );
            else if (blocklen[ printoldline] < 0)
                skipold( );
            else
                showmove( );
        }
    }

    private void storeline( String line, fileInfo fil)
    {
        if (++fil.maxLine > fileInfo.MAXLINECOUNT)
        {
            System.err.println("MAXLINECOUNT exceeded, must stop.");
            throw new RuntimeException("MAXLINECOUNT exceeded");
        }
        fil.symbol[fil.maxLine] = node.addSymbol( line, fil==oldinfo, fil.maxLine );
    }

    private void scanunique( )
    {
        /* mark unique pairs newinfo<->oldinfo */
        int pn;
        for ( pn = 1; pn <= newinfo.maxLine; pn++ )
        {
            node p = newinfo.symbol[ pn ];
            if ( p.symbolIsUnique( ) )
            {
                int po = p.linenum;
                newinfo.other[ pn ] = po;
                oldinfo.other[ po ] = pn;
            }
        }
        // Sentinel pairs before the first and after the last lines give scanafter and scanbefore a
        // start point at each file end.
        newinfo.other[ 0 ] = 0; oldinfo.other[ 0 ] = 0;
        newinfo.other[newinfo.maxLine+1]=oldinfo.maxLine+1;
        oldinfo.other[oldinfo.maxLine+1]=newinfo.maxLine+1;
    }

    /**
     * Each pass of the loop either prints or advances at least one cursor, so the loop ends when
     * one file is exhausted and the other is consumed.
     */
    private void printout( )
    {
        printstatus=idle;
        anyprinted = false;
        printnewline = printoldline = 1;
        for ( ; ; )
        {
            if (printoldline>oldinfo.maxLine)
            {
                newconsume( );
                break;
            }
            else if (printnewline>newinfo.maxLine)
            {
                oldconsume( );
                break;
            }
            else if (newinfo.other[ printnewline ] < 0) /* case A: */
            {
                if (oldinfo.other[ printoldline ] < 0) /* case A1: */
                    showchange( );
                else /* case A2: not(oldinfo.other[ printoldline ] < 0) */
                    showinsert( );
            }
            else /* case B: not(newinfo.other[ printnewline ] < 0) */
            {
                if (oldinfo.other[ printoldline ] < 0) /* case B1: */
                    showdelete( );
                else if (blocklen[ printoldline] < 0) /* case B2a: */
                    skipold();
                else if (oldinfo.other[ printoldline ]==printnewline) /* case B2b: */
                    showsame();
                else /* case B3 */
                    showmove();
            }
        }
        if (anyprinted) println(">>>> End of differences.");
        else println(">>>> Files are identical.");
    }

    /**
     * Walks from the end sentinel backwards, so identical trailing lines pair in the same way as
     * the leading ones.
     */
    private void scanbefore( )
    {
        /* propagate obvious pairs newinfo->oldinfo */
        int po,pn;
        for ( pn = newinfo.maxLine+1; pn > 0; pn-- )
        {
            po = newinfo.other[ pn ];
            if (po>=0)
            {
                while ( --po > 0 &&
                		oldinfo.other[ po ] < 0 &&
                        --pn > 0 &&
                        newinfo.other [pn ] < 0 &&
                        newinfo.symbol[ pn ] == oldinfo.symbol[ po ])
                {
                    newinfo.other[ pn ] = po ;
                    oldinfo.other[ po ] = pn;
                }
            }
        }
    }

    /**
     * Moves the old cursor past the rest of the current block, stopping at an unpaired line or the
     * start of another block.
     */
    private void skipold()
    {
        printstatus=idle;
        while ( ( ++printoldline <= oldinfo.maxLine) &&
                oldinfo.other[ printoldline ] >= 0 &&
                blocklen[ printoldline ] ==0 );
    }

    /**
     * One node per distinct line text, shared by both files, so scanafter and scanbefore can
     * compare lines with ==.
     */
    static class node {
        node pleft, pright = null;
        /**
         * Last old-file line number holding this text; scanunique reads it for lines marked
         * unique.
         */
        int linenum;
        static final int freshnode=0 ,oldonce=1,newonce=2,bothonce=3,other=4;
        int linestate;
        String line;

        String showSymbol( ) { return line; }
		
        node( String line )
        {
            pleft = null; linestate = freshnode; this.line = line;
        }

        boolean symbolIsUnique( )
        {
            return (linestate == bothonce) ? true : false;
        }

        /**
         * eitherFile is true for the old file. freshnode becomes oldonce or newonce; a second
         * sighting from the other file gives bothonce; any further sighting gives other.
         */
        static node addSymbol(String line, boolean eitherFile, int linenum ) {
            node p = matchsymbol( line );
            if (p.linestate==freshnode)
                p.linestate = eitherFile ? oldonce : newonce;
            else if (p.linestate==oldonce && !eitherFile ||
                     p.linestate==newonce && eitherFile)
                p.linestate = bothonce;
            else
                p.linestate = other;
            if ( eitherFile )
                p.linenum = linenum;
            return p;
        }

        /**
         * Lines whose stored text compares below the argument go to pleft and the rest to pright,
         * a consistent order that keeps each distinct text in one node.
         */
        static node matchsymbol( String line ) {
            node p = panchor;
            if ( panchor == null )
                return panchor = new node( line );
            for ( ; ; ) {
                int k = p.line.compareTo( line );
                if (k == 0)
                    return p;
                if (k < 0) {
                    if (p.pleft == null) {
                        p.pleft = new node( line );
                        return p.pleft;
                    }
                    p = p.pleft;
                }
                if (k > 0) {
                    if (p.pright == null) {
                        p.pright = new node( line );
                        return p.pright;
                    }
                    p  = p.pright;
                }
            }
        }

        /**
         * Static root, shared by every Diff in the JVM; doDiff clears it while holding the class lock.
         */
        static node panchor = null;
    }
}
