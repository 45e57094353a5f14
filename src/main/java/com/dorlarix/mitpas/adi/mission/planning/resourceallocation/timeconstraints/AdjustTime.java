package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.timeconstraints;

import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa.PrecedenceConstr;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTimeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTimeRequirement;

import java.util.Random;

/**
 * Manages the time constraint specifications of tasks and populates
 * the task objects accordingly.
 * 
 * 1a. If start time is not provided, it is taken to be the mission start.
 * 1b. If end time is not provided, it is derived from the start time and duration,
 *     or chosen from the mission settings.
 * 1c. If duration is not provided, it is taken to be the difference between the start and end time.
 *     
 * 2. Each task's start and end time are aligned to the boundaries of the time slots:
 *    the start is moved down and the end moved up to the enclosing slot boundary.
 */



public class AdjustTime {

  /**
   * Replaces both tasks of every precedence pair with fresh requirements copying start, end and
   * duration; the times themselves are not changed.
   */
  public void adjusttasksettings(int numtasks, ResourceAllocationRequest request, PrecedenceConstr pc)
  {
    int task1, task2;
    for(int i=0;i<pc.gettask1().size();i++)
    {
      task1 = pc.gettask1().get(i).intValue();
      task2 = pc.gettask2().get(i).intValue();
      ITaskTimeRequirement tr1 = request.getTasks().get(task1).getWhen();
      long lstarttime1 = tr1.getStartTime();
      long lendtime1 = tr1.getEndTime();
      long ldur1 = tr1.getDuration();
      ITaskTimeRequirement tr2 = request.getTasks().get(task2).getWhen();
      long lstarttime2 = tr2.getStartTime();
      long lendtime2 = tr2.getEndTime();
      long ldur2 = tr2.getDuration();
      TaskTimeRequirement trnew1 = new TaskTimeRequirement();
      trnew1.setStartTime(lstarttime1);
      trnew1.setEndTime(lendtime1);
      trnew1.setDuration(ldur1);
      request.getTasks().get(task1).setWhen(trnew1);
      TaskTimeRequirement trnew2 = new TaskTimeRequirement();
      trnew2.setStartTime(lstarttime2);
      trnew2.setEndTime(lendtime2);
      trnew2.setDuration(ldur2);
      request.getTasks().get(task2).setWhen(trnew2);
    }
  }
  
  /**
   * The value -1 means unset for start, end and duration; missionsetting holds mission start, end
   * and duration in that order.
   */
  public void filltaskinfogaps(int numtasks,  long[] missionsetting , int numtimeslots, long[] timeslots, ResourceAllocationRequest request)
  {
    long lstarttime, lendtime, ldur;
    for(int i=0;i<numtasks;i++)
    {
      ITaskTimeRequirement tr = request.getTasks().get(i).getWhen();
      lstarttime = tr.getStartTime();      
      lendtime = tr.getEndTime();
      ldur = tr.getDuration();
      if((lstarttime!=-1) && (lstarttime<missionsetting[0]))
      {
        System.out.println("Cannot start a task before mission starts");
        throw new IllegalArgumentException("Cannot start a task before mission starts");
      }
      if((lendtime!=-1) && (lendtime>missionsetting[1]))
      {
        System.out.println("Cannot end a task after the mission");
        throw new IllegalArgumentException("Cannot end a task after the mission");
      }
      if((ldur!=-1) && (lstarttime!=-1))
      {
        if(lendtime !=-1)
        {
          if((lstarttime + ldur) != lendtime)
          {
            System.out.println("\n Error in task specs... start + duration != end");
            throw new IllegalArgumentException("Error in task specs... start + duration != end");
          }
        }
        else
        {
          if((lstarttime + ldur) > missionsetting[1])
          {
            System.out.println("Task end time exceeds mission end...");
            throw new IllegalArgumentException("Task end time exceeds mission end...");
          }
        }
      }
      if(lstarttime == -1)
      {
        lstarttime = missionsetting[0];
        if(lendtime == -1)
        {
          if(ldur == -1)
          {
            lendtime = missionsetting[1];
            ldur = missionsetting[2];
          }
          else
          {
            lendtime = lstarttime + ldur;                    
          }
        }
        else
        {
          if(ldur == -1)
          {
            ldur = lendtime - lstarttime;
          }                  
        }
      }
      else
      {
        if(lendtime == -1)
        {
          if(ldur == -1)
          {
            Random rand = new Random();
            // Without an end or duration the end is random, half and half: either mission end or
            // 1.5 times mission start, e.g. 27000 gives 40500; a task starting at or after that
            // point always takes mission end.
            if((rand.nextInt(2) == 0) || (lstarttime >= missionsetting[0] + (missionsetting[0]/2)))
              lendtime = missionsetting[1];
            else
              lendtime = missionsetting[0] + (missionsetting[0]/2);
            ldur = lendtime - lstarttime;
          }
          else
          {
            lendtime = lstarttime + ldur;                    
          }
        }
        else
        {
          if(ldur == -1)
          {
            ldur = lendtime - lstarttime;                    
          }
        }
      }
      // Now take care of readjusting the times .... if they do not map correctly to the corresponding timeslots.
      System.out.print("\n Num time slots = "+numtimeslots+"\t"+timeslots.length+"\n Timeslots = ");
      for(int pi = 0;pi<timeslots.length;pi++)
      {
        System.out.print("\t"+timeslots[pi]);
      }
      // The loop reads timeslots[j+1], so timeslots needs at least numtimeslots+1 boundaries;
      // setting j past the bound stops at the first match.
      for(int j=0;j<numtimeslots;j++)
      {
       // Start snaps down to its slot's lower boundary; with boundaries 0,100,200 a start of 150
       // becomes 100.
       if((lstarttime >= timeslots[j])&&(lstarttime < timeslots[j+1]))
       {
         lstarttime = timeslots[j];
         j = numtimeslots+2;
       }
      }
      for(int j=0;j<numtimeslots;j++)
      {
       // End snaps up to its slot's upper boundary; with the same boundaries an end of 150 becomes
       // 200, and 200 stays 200.
       if((lendtime > timeslots[j])&&(lendtime <= timeslots[j+1]))
       {
         lendtime = timeslots[j+1];
         j = numtimeslots+2;
       }
      }
      // Duration is recomputed from the aligned times, so it may be longer than requested.
      ldur = lendtime - lstarttime;
      TaskTimeRequirement trnew = new TaskTimeRequirement();
      trnew.setStartTime(lstarttime);  
      trnew.setEndTime(lendtime);
      trnew.setDuration(ldur);
      request.getTasks().get(i).setWhen(trnew);                  
      System.out.print("\n For task = "+i+" times = < "+lstarttime+" , "+lendtime+" , "+ldur+" > \n\n");
    }  
  }
  
  /**
   * Marks slot j for task i only when the slot lies wholly inside the task window; the other cells
   * are left untouched.
   */
  public void createtasktotimeslotmap(int [][] task2time, long[] timeslots, ResourceAllocationRequest request)
  {
    int i,j,rows,cols;
    long lstarttime,lendtime,ldur;
    rows = task2time.length;
    // Throws if task2time has no rows.
    cols = task2time[0].length;
    for(i=0;i<rows;i++)
    {
      ITaskTimeRequirement tr = request.getTasks().get(i).getWhen();
      lstarttime = tr.getStartTime();      
      lendtime = tr.getEndTime();
      ldur = tr.getDuration();
      for(j=0;j<cols;j++)
      {
        if((timeslots[j]>=lstarttime)&&(timeslots[j+1]<=lendtime))
        {
          task2time[i][j] = 1;          
        }
      }
    }
  }
  
  /**
   * Every asset is marked available in every slot; the timeslots and request are not consulted.
   */
  public void createassettotimeslotmap(int[][] asset2time, long[] timeslots, ResourceAllocationRequest request)
  {
    int i,j;
    for(i=0;i<asset2time.length;i++)
    {
      for(j=0;j<asset2time[0].length;j++)
      {
        asset2time[i][j] = 1;
      }
    }
  }
  public long getmintasklength(ResourceAllocationRequest request,long[] missionsetting)
  {
    // Get the shortest duration task...
    int i,j,rows,cols;
    long currminlen;
    rows = request.getTasks().size();
    cols = request.getAssets().size();
    // If no task has a duration below this initial value, it is what gets returned.
    currminlen = 100000000;
    for(i=0;i<rows;i++)
    {
      // The inner loop over assets repeats the same task check and does not change the result;
      // with no assets the initial value is returned.
      for(j=0;j<cols;j++)
      {
        ITaskTimeRequirement tr = request.getTasks().get(i).getWhen();      
        long ldur = tr.getDuration();
        if(currminlen > ldur)
          currminlen = ldur;
      }
    }
    // Unset durations of -1 push the minimum to zero or below, so half the mission duration is
    // used instead.
    if(currminlen <=0)
      currminlen = missionsetting[2]/2;
    return currminlen;
  }
  
  /**
   * Fills mtime with mission start, end and duration taken from the earliest start, latest end
   * (given, or start plus duration) and longest duration across the tasks.
   */
  public void getmissionsettingdetails(long[] mtime,ResourceAllocationRequest request)
  {
    int i,j,rows,cols;
    long loweststart, highestend, maxdur, lstarttime,lendtime,ldur;
    rows = request.getTasks().size();
    cols = request.getAssets().size();
    loweststart = -1;
    highestend = -1;
    maxdur = -1;
    for(i=0;i<rows;i++)
    {
      for(j=0;j<cols;j++)
      {
        ITaskTimeRequirement tr = request.getTasks().get(i).getWhen();      
        lstarttime = tr.getStartTime();
        lendtime = tr.getEndTime();
        ldur = tr.getDuration();
        if((lendtime == -1) && (lstarttime >= 0) && (ldur >= 0))
          lendtime = lstarttime + ldur;     // A task given by start and duration ends there.
        // Unset values of -1 are skipped for the start, so loweststart stays -1 only when no task
        // has a start.
        if((lstarttime >= 0) && ((loweststart < 0) || (loweststart > lstarttime)))
          loweststart = lstarttime;
        if(highestend < lendtime)
          highestend = lendtime;
        if(maxdur < ldur)
          maxdur = ldur;
      }
    }
    System.out.print("\n In mission details1.... time = < "+loweststart+" , "+highestend+" , "+maxdur+" > ");    
    if(loweststart < 0)
    {
      if(highestend < 0)
      {
        if(maxdur<0)
        {
          // With nothing usable, defaults apply: start 27000, end 37000, duration 10000.
          mtime[0] = 27000;
          mtime[1] = 37000;
          mtime[2] = 10000;
        }
        else
        {
          mtime[0] = 27000;
          mtime[1] = mtime[0] + maxdur;
          mtime[2] = maxdur;
        }
      }
      else
      {
        if(maxdur<0)
        {
          mtime[0] = 27000;
          mtime[1] = 37000;
          mtime[2] = 10000;
        }
        else
        {
          mtime[1] = highestend;
          mtime[2] = maxdur;
          // Start is worked back from the end, e.g. end 40000 minus duration 5000 gives 32000; a
          // negative result falls back to the defaults.
          mtime[0] = mtime[1] - mtime[2];
          if(mtime[0] < 0)
          {
            mtime[0] = 27000;
            mtime[1] = 37000;
            mtime[2] = 10000;          
          }          
        }
      }
    }
    else
    {
      if(highestend < 0)
      {
        if(maxdur<0)
        {
          mtime[0] = loweststart;
          // With no end or duration known, the duration is set equal to the start, so a start of
          // 27000 gives an end of 54000.
          mtime[2] = loweststart;
          mtime[1] = loweststart + mtime[2];
          
        }
        else
        {
          mtime[0] = loweststart;
          mtime[2] = maxdur;                  
          mtime[1] = mtime[0] + mtime[2];          
        }
      }
      else
      {
        mtime[0] = loweststart;
        mtime[1] = highestend;
        mtime[2] = mtime[1] - mtime[0];
        
      }
    }
    System.out.print("\n In mission details2.... time = < "+mtime[0]+" , "+mtime[1]+" , "+mtime[2]+" > ");    
  }
}
