/*
 * Opens group 0 of the download list's expandable view by default, leaving any group the user has
 * already expanded alone.
 */
package com.seltavio.daboo.activity;

class ExpandFirstGroupRunnable implements Runnable
{
    final DownloadList list;
    ExpandFirstGroupRunnable(DownloadList list)
    {
        this.list = list;
    }

    // Expands the first group unless some group is already expanded.
    public void run()
    {
        int count = this.list.downloadAdapter.getGroupCount();
        // With no groups, index 0 does not exist, so the method returns before trying to expand
        // it.
        if(count==0)
        {
        	return;
        }else
        {
        	boolean isExpand = false;
        	for(int i=0;i<this.list.downloadAdapter.getGroupCount();i++)
        	{
        		if(this.list.expandableListView.isGroupExpanded(i))
        		{
        			isExpand = true;
        			break;
        		}
        	}
        	if(!isExpand)
        	{
        		this.list.expandableListView.expandGroup(0);
        	}
        }
    }
}
