/*
 * Node of a resumable evaluation tree: a formula stores its progress in data and the frames of its
 * subformulas in up to two children, which are created lazily on first access. The finished flag
 * tells the parent it can reuse a stored result instead of resuming that child.
 */
package org.raldadex.clx.exec;

public class ClxExecutionPoint {
    protected ClxExecutionPoint next1;
    protected ClxExecutionPoint next2;
    protected boolean finished = false;
    protected Object data = null;
    
    public ClxExecutionPoint() {
        
    }
    
    public Object getData() {
        return this.data;
    }
    
    public void setData(Object data) {
        this.data = data;
    }
    
    public ClxExecutionPoint getNext1() {
        if (next1 == null) 
            next1 = new ClxExecutionPoint();
        return next1;
    }
    
    public void setNext1(ClxExecutionPoint next1) {
        this.next1 = next1;
    }
    
    public ClxExecutionPoint getNext2() {
        if (next2 == null)
            next2 = new ClxExecutionPoint();
        return next2;
    }
    
    public void setNext2(ClxExecutionPoint next2) {
        this.next2 = next2;
    }
    
    public boolean isFinished() {
        return finished;
    }
    
    public void finish() {
        this.finished = true;
    }
    
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
    
    /**
     * Finished only when every child that exists is finished, so a frame with no children becomes
     * finished.
     */
    public void setFinished() {
        boolean b = true;
        if (next1 != null) b &= next1.isFinished();
        if (next2 != null) b &= next2.isFinished();
        this.finished = b;
    }
}
