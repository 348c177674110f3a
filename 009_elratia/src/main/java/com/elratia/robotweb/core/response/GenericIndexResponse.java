/*
 * Turns a list of results into one page of a larger result, with counts a client can use to page
 * through it. The reported total is capped at 10000, and truncatedResults says whether that cap
 * was reached. The first constructor slices a page out of a full list held in memory. The second
 * takes a page that was already cut, plus the total size. The third merges several responses of
 * this type through a SortedAggregateDataSet and then takes one page from it.
 */
package com.elratia.robotweb.core.response;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.dataset.SortedAggregateDataSet;
import com.elratia.robotweb.core.util.ArrayListDataSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GenericIndexResponse<T> extends DateCollectedResponse
{
    private static final Logger logger = Logger.getLogger(GenericIndexResponse.class);
    /**
     * Total size of the result, never more than 10000.
     */
    private int totalRecords;
    /**
     * Index within the whole result of the first record in responses, after skip has been clamped.
     */
    private int currentRecord;
    private int sentRecords;
    private boolean truncatedResults;
    List<T> responses;

    /**
     * Pages a full in-memory list: 25 items with skip 20 and top 10 give max 30, clamped to 25, so
     * currentRecord is 20, sentRecords is 5 and responses holds items 20 to 24.
     */
    public GenericIndexResponse(List<T> responses, int skip, int top)
    {
    	if (responses.size() > 10000) {
        	setTotalRecords(10000);
        	setTruncatedResults(true);
    	} else {
    		setTotalRecords(responses.size());
    		setTruncatedResults(false);
    	}
        this.responses = responses;
        // max is bounded by the capped total, so items past index 10000 are never sent even when
        // the list is longer.
        int max = skip+top;
        if (max>=totalRecords) {
            max=totalRecords;
        }
        if (skip<0) {
        	skip=0;
        }
        // A skip past the end becomes the total, so the page is empty: skip 30 on 25 items gives
        // subList(25, 25) and sentRecords 0.
        if (skip>totalRecords) {
            skip=totalRecords;
        }
        setCurrentRecord(skip);
        setSentRecords(max - skip);

        // subList returns a view backed by the caller's list, not a copy.
        this.responses = responses.subList(skip,max);
    }

    public GenericIndexResponse(List<T> responses, int totalResultSize, int skip, int top){
        setupResponseObject(responses, totalResultSize, skip, top);
    }

    /**
     * The list passed in is already the page, so sentRecords is its size and skip is only clamped
     * for currentRecord.
     */
    private void setupResponseObject(List<T> responses, int totalResultSize, int skip, int top){
        if (totalResultSize > 10000) {
            setTotalRecords(10000);
            setTruncatedResults(true);
        } else {
            setTotalRecords(totalResultSize);
            setTruncatedResults(false);
        }
        this.responses = responses;
        if (skip<0) {
            skip=0;
        }
        if (skip>totalResultSize) {
            skip=totalResultSize;
        }
        setCurrentRecord(skip);
        setSentRecords(responses.size());
    }

    /**
     * Each response in responseList has its page wrapped in an ArrayListDataSet and added to ds,
     * while their totals are summed. One page is then read from the aggregate.
     */
    public GenericIndexResponse(SortedAggregateDataSet<T> ds,
                                List<GenericIndexResponse<T>> responseList,
                                int skip,
                                int top)
                                throws ActionFailedException
    {
        int totalOverallCount = 0;

        for(GenericIndexResponse<T> response: responseList) {
            try {
                // The total is added before ds.add, so a response whose data set fails to load
                // still counts toward the total.
                totalOverallCount += response.getTotalRecords();
                ArrayListDataSet<T> dummyDataSet = new ArrayListDataSet<T>(response.getResponses());
                ds.add(dummyDataSet);
            } catch (DataSetException e) {
                logger.error("Failed to load add DataSet to AggregateDataSet!", e);
            }
        }

        try
        {
            if(totalOverallCount == 0) {
                setupResponseObject(new ArrayList<T>(0), totalOverallCount, skip, top);
            } else {
                // The page is at most the combined total: top 50 against totals 30 + 15 reads 45
                // entries starting at skip.
                int length = top;
                if (length > totalOverallCount) {
                    length = totalOverallCount;
                }
                Object[] array = ds.get(skip, length);
                List<T> list = new ArrayList<T>();
                for(Object obj: array) {
                    // The data set returns plain Objects, so each one is cast back to T without a
                    // check.
                    list.add((T) obj);
                }

                setupResponseObject(list, totalOverallCount, skip, top);

            }
        }
        catch(Exception e)
        {
            // Any failure while reading the page, including a failed cast, is logged and rethrown
            // as ActionFailedException.
            String msg = "Failed to get entries from AagregateDataSet!";
            logger.error(msg, e);
            throw new ActionFailedException(msg, e);
        }
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public int getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(int currentRecord) {
        this.currentRecord = currentRecord;
    }

    public int getSentRecords() {
        return sentRecords;
    }

    public void setSentRecords(int sentRecords) {
        this.sentRecords = sentRecords;
    }

    public List<T> getResponses() {
        return responses;
    }

    public void setResponses(List<T> responses) {
        this.responses = responses;
    }

    public boolean isTruncatedResults() {
        return truncatedResults;
    }

    public void setTruncatedResults(boolean truncatedResults) {
        this.truncatedResults = truncatedResults;
    }
}
