/*
 * Polls the tracking log about once a minute for transactions still waiting for a receipt and
 * applies each one's retransmission policy. The policy comes from the transaction's trading
 * partner agreement. run() drives the timing from a one-second loop, and processRetransmits() does
 * one pass over the rows the tracking log query returns. Each policy can email the operator,
 * resubmit the file through the pickup directory, mark the transaction complete, or run a
 * configured command on the file. The status field is shared between the control methods and the
 * loop thread, and resubmit() also needs the server reference set through setServer().
 */
package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Tparetransmission;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TparetransmissionHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.tracking;

/**
 * The RUNNING, PAUSED, STOPPED and CLOSED constants are not declared here, so they come from
 * ixvevikService; run() is meant to execute on its own thread while the control methods are called
 * from others.
 */
public class retransmitService
    implements Runnable, ixvevikService
{
    // Service that applies the retransmission policies of trading partner
    // agreements to tracked transactions still waiting for a receipt.

    private volatile int runStat;
    /**
     * Needed by resubmit() to send control messages, so setServer() must be called before a pass
     * can reach a resubmission.
     */
    private serverMain mainClass;

    public retransmitService()
    {
    }

    /**
     * Plain setter with no checks; a later call simply replaces the server used for subsequent
     * control messages.
     */
    public void setServer(serverMain server)
    {
        mainClass = server;
    }

    public serverMain getServer()
    {
        return mainClass;
    }
    /**
     * Reads the volatile field, so the loop thread sees a status change made by another thread on
     * its next one-second tick.
     */
    public int getStatus()
    {
        return runStat;
    }
    public void setStatus(int newStat)
    {
        runStat = newStat;
    }

    /**
     * Returns only when the status becomes STOPPED, after which it sets CLOSED. An exception
     * thrown from the loop, such as an interrupt during sleep, is logged and the method ends
     * without setting CLOSED.
     */
    public void run()
    {
        setStatus(RUNNING);
        // Starting at 60 makes the first pass run immediately rather than after a full minute.
        int ProcCount = 60;

        try
        {
            // Run until we are stopped
            while (getStatus() != STOPPED)
            {

                // 60 second processing delay
                if (getStatus() == RUNNING)
                {
                    // The counter rises once per one-second sleep, so passes are about 60 seconds
                    // apart, plus however long each pass takes.
                    if (ProcCount >= 60)
                    {
                        ProcCount = 0;
                        processRetransmits();
                    }
                    ProcCount++;
                }
                else
                {
                    // While paused the counter is held at zero, so after resuming the next pass
                    // waits a full 60 seconds instead of running at once.
                    ProcCount = 0;
                }
                // Sleep for 1 second
                Thread.sleep(1000);
            }
            // The stop is only noticed at the top of the loop, so up to one second of sleep, or a
            // running pass, may finish first.
            System.out.println(getServiceName() + ": Stopped");
            setStatus(CLOSED);
        }
        catch (Exception E) {
            Debugger.logError(E);
        }

    }

    /**
     * Any exception aborts the rest of the pass, including a bad number in a row or a failed
     * command, and the remaining rows wait for the next pass. The query home is still closed in
     * the finally block, and non-SQL errors are also reported to the server error log.
     */
    void processRetransmits()
    {
        try
        {
            TrackinglogHome tlHome = new TrackinglogHome();
            // The query is named by a property key rather than written inline; the result is a
            // Vector of rows, each row itself a Vector of column values.
            Vector res = tlHome.
                ExecRemotelyByPropGetFullResults(
                "TRACKINGLOG.findForRetransmissionSQL");
            try
            {
                // Is there anything in the collection
                if (!res.isEmpty())
                {   // Each row names a tracking log that needs retransmission
                    // processing. Look up its trading partner agreement and,
                    // unless the log has status STS003, apply the next
                    // retransmission policy of that agreement.

                    for(int counter =0; counter != res.size(); counter++ )
                    {
                        // Column 0 of the row is not read; columns 1, 2 and 3 hold the tracking
                        // ID, agreement ID and agreement revision, parsed from their string form.
                        Vector results = (Vector)res.get(counter);
                        Integer trackingID = new Integer(results.get(1).toString());
                        Integer TpaID = new Integer(results.get(2).toString());
                        Integer TpaRevNo = new Integer(results.get(3).toString());

                        Tradingpartneragreement TPA = null;
                        // Rows whose agreement ID and revision are both zero have no agreement to
                        // look up and are skipped; if only one of them is zero, the lookup still
                        // runs.
                        if (TpaID.intValue() != 0 || TpaRevNo.intValue() != 0)
                        {
                            TPA = (Tradingpartneragreement) new
                                TradingpartneragreementHome().findByPrimaryKey(new
                                TradingpartneragreementPK(TpaID, TpaRevNo));

                            TrackinglogHome tlHome1 = new TrackinglogHome();
                            Trackinglog log = (Trackinglog) tlHome1.
                                findByPrimaryKey(trackingID);
                            tlHome1.close();
                            // Logs already in status STS003 are left alone for this pass.
                            if (!log.getTlstatus().equals("STS003"))
                            {
                                TparetransmissionHome retranHome =
                                    new TparetransmissionHome();
                                // The log's current retransmit value is passed as the key for
                                // choosing the next policy step, and only the first policy
                                // returned is used.
                                Collection retransColl = retranHome.
                                    findNextByTradingpartneragreement(TPA,
                                    log.getTlretransmits());
                                retranHome.close();
                                if(retransColl != null)
                                {
                                    Iterator it =
                                        retransColl.iterator();
                                    if(it.hasNext())
                                    {
                                        Tparetransmission retrans =
                                            EJBControl.narrowRetrans(it.
                                            next());

                                        // The deadline is the transmit time plus the policy's wait
                                        // in minutes. For example, transmitted at 10:00 with a
                                        // wait of 30 gives 10:30: a pass at 10:29 does nothing,
                                        // and one at 10:30 or later acts.
                                        Timestamp tp = log.getTltransmitdt();
                                        Calendar cal = Calendar.
                                            getInstance();
                                        cal.setTime(new java.util.Date(tp.
                                            getTime()));
                                        cal.add(Calendar.MINUTE, retrans.
                                            getTpawaittime());
                                        Calendar currentTime = Calendar.
                                            getInstance();
                                        currentTime.setTime(new java.util.
                                            Date());
                                        // act once the wait time has passed
                                        if (!cal.after(currentTime))
                                        {
                                            // update tracking log to current retrans schedule
                                            log.setTlretransmits(retrans.getTpawaittime());
                                            // The stored retransmit value now holds the wait time
                                            // just applied. The next pass passes that value to
                                            // findNextByTradingpartneragreement, and sendEmail()
                                            // reports it as the minutes waited.
                                            log.update();

                                            // we have a possible failure so take action
                                            String sysop = "";
                                            // The completion date is printed as "Incomplete" when
                                            // it is null, so the trace never dereferences a
                                            // missing date.
                                            Debugger.trace(
                                                "Processing retransmit policy for TrackingID #" +
                                                log.getTltrackingid() +
                                                ", status " + log.getTlstatus() +
                                                ", completion date = " +
                                                (log.getTlcompletiondt() != null ?
                                                 log.getTlcompletiondt().
                                                 toString() : "Incomplete"));
                                            // Flag 1 resubmits the transaction, flag 2 closes it
                                            // as STS004, and every other value either emails the
                                            // operator or runs the policy's command, never both.
                                            if (retrans.getTparetranflag().
                                                intValue() == 1)
                                            {
                                                // notify operator and resubmit
                                                // Send email warning to operator
                                                if(retrans.getTpanotifyopr().intValue() == 1)
                                                {
                                                    // A non-empty address override on the policy takes
                                                    // precedence; otherwise the server's operator.email
                                                    // property is used.
                                                    sysop = retrans.getTparetranaddrovr();
                                                    if(sysop.equals(""))
                                                        sysop = serverMain.getProperty("operator.email");

                                                    // The email goes out before the resubmission, so the
                                                    // operator is warned even if the file cannot be
                                                    // staged.
                                                    sendEmail(sysop, TPA, log);
                                                    resubmit(TPA, log);

                                                }
                                                else
                                                {
                                                   resubmit(TPA, log);
                                                }
                                            }
                                            else if (retrans.getTparetranflag().
                                                intValue() == 2)
                                            {
                                                // Same operator lookup as in the resubmit branch;
                                                // the email is optional here, and completion happens
                                                // either way.
                                                if(retrans.getTpanotifyopr().intValue() == 1)
                                                {
                                                    sysop = retrans.getTparetranaddrovr();
                                                    if(sysop.equals(""))
                                                        sysop = serverMain.getProperty("operator.email");

                                                    sendEmail(sysop, TPA, log);
                                                }
                                                // Marks the incoming transaction complete with
                                                // status STS004 instead of trying again.
                                                tracking.
                                                    completeIncoming(log.
                                                    getTltrackingid(),
                                                    "STS004",
                                                    0);
                                            }
                                            else
                                            {
                                                // When the policy asks for notification, only the
                                                // email is sent and the command below is not run.
                                                if(retrans.getTpanotifyopr().intValue() == 1)
                                                {
                                                    sysop = retrans.getTparetranaddrovr();
                                                    if(sysop.equals(""))
                                                        sysop = serverMain.getProperty("operator.email");

                                                    sendEmail(sysop, TPA, log);
                                                }
                                                else
                                                {
                                                    // An empty or null command means this branch does
                                                    // nothing beyond the retransmit update already
                                                    // saved.
                                                    String command = retrans.
                                                        getTparetrancmd();

                                                    if (command != null &&
                                                        !command.equals("")
                                                        )
                                                    {
                                                        try
                                                        {
                                                            TldetailinfoHome tldh
                                                                = new
                                                                TldetailinfoHome();
                                                            // Detail record 10 of the tracking ID is the one
                                                            // holding the path of the transaction's data file;
                                                            // resubmit() reads the same record.
                                                            Tldetailinfo tld = (
                                                                Tldetailinfo)
                                                                tldh.
                                                                findByPrimaryKey(new
                                                                TldetailinfoPK(
                                                                log.
                                                                getTltrackingid(),
                                                                new Integer(10))
                                                                );
                                                            tldh.close();
                                                            String origFileName =
                                                                tld.
                                                                getTledidatafile();
                                                            java.io.File
                                                                origFile
                                                                = new java.io.
                                                                File(
                                                                origFileName);
                                                            String baseFile =
                                                                origFile.getName();
                                                            // Builds two forms of the command: the argument
                                                            // array that is actually executed, and a display
                                                            // string used only in the trace and error messages.
                                                            String[] cmdArray =
                                                                getRunCommandArray(
                                                                command,
                                                                origFileName,
                                                                trackingID.
                                                                toString(),
                                                                TPA);
                                                            command =
                                                                getRunCommand(
                                                                command,
                                                                origFileName,
                                                                trackingID.
                                                                toString(),
                                                                TPA);
                                                            // An outgoing tracking entry with status STS003 is
                                                            // added before the process starts, so it is recorded
                                                            // even if exec then fails.
                                                            tracking.addOutgoing(
                                                                trackingID,
                                                                baseFile,
                                                                origFile.
                                                                getParent(),
                                                                "STS003",
                                                                "Running Command " +
                                                                retrans.
                                                                getTparetrancmd() +
                                                                " On Transferred File");
                                                            // Passing an array means no shell parses the command
                                                            // line; each element is one argument as produced by
                                                            // getRunCommandArray().
                                                            Process proc = Runtime.getRuntime()
                                                                .exec(cmdArray);
                                                            // Closing stdin signals end of input, so the process
                                                            // does not wait for data that will never be written.
                                                            proc.getOutputStream().close();
                                                            // Both output pipes are drained on background
                                                            // threads so that a child filling its pipe buffer
                                                            // cannot block; only the stdout drainer waits for
                                                            // the process to exit.
                                                            drainStream(proc.getErrorStream(), null);
                                                            drainStream(proc.getInputStream(), proc);
                                                            // This is logged once the process has started; the
                                                            // method does not wait for the process to finish or
                                                            // check its exit code.
                                                            Debugger.trace("Command " + command + " On Transferred File" + " executed successfully.");

                                                        }
                                                        catch (Exception
                                                            PPCmdEx)
                                                        {
                                                            Debugger.
                                                                logError(
                                                                PPCmdEx);
                                                            // Rethrowing ends the whole pass through the outer
                                                            // catch, which logs a server error; command holds
                                                            // the substituted form only if getRunCommand() had
                                                            // already run.
                                                            throw new IOException(
                                                                "Failed to run Command " +
                                                                command +
                                                                " On Transferred File for following reason: " +
                                                                PPCmdEx.
                                                                getMessage());
                                                        }
                                                    }
                                                }
                                            }
                                            // Reached only after a policy step has been applied.
                                            log.close();
                                        }
                                    }
                                }
                            }
                        }
                     }
                }
            }
            finally
            {
                // Runs whether the pass ends normally or by exception.
                tlHome.close();
            }
        }
        catch (SQLException E) {
            // SQL failures are only logged, whereas other exceptions are also reported through
            // logServerError.
            Debugger.logError(E);
        }
        catch (Exception E) {
            Debugger.logError(E);
            serverMain.logServerError(this.getClass().getName(), new Integer(0),
                                      "Error in retransmission service",
                                      "The following error occurred in the retransmission service: " + E.getMessage());

        }
    }
    /**
     * The message is sent with the same address as both sender and recipient.
     */
    void sendEmail(String emailAddr, Tradingpartneragreement tpa,
                   Trackinglog log)
    {
        // The minute figure comes from the log's retransmit value, which processRetransmits() set
        // to the policy's wait time just before calling this.
        String body = " The T5 server identified as '" +
            serverMain.getProperty("login.displayName", "Unnamed") + "' " +
            "has encountered a possibly failed transaction, which is " +
            "waiting for a receipt to be returned. The transaction has been waiting for " +
            log.getTlretransmits() +
            " minutes for the return of a receipt, which has not occurred."
            + "\n\n";
        body += "The Tracking ID of the transaction is: " +
            log.getTltrackingid() + "\n";
        body += "The sender is: " + tpa.getTpalocname() + "\n";
        body += "The recipient is: " + tpa.getTparemname() + "\n";
        // Delivery is handled by serverMain; nothing here checks whether it succeeded.
        serverMain.sendEmail(emailAddr, emailAddr,
                             "Failed Transaction", body);
    }

    /**
     * Requires mainClass to be set. Every exit after the new file is locked unlocks both files
     * first. The log status changes only after the file has been moved into the pickup directory.
     */
    void resubmit(Tradingpartneragreement tpa, Trackinglog log)
        throws SQLException, Exception
    {
        // we need to do a number of things to resubmit a transaction
        // Gets the raw input file.
        TldetailinfoHome tldh = new TldetailinfoHome();
        // Exceptions from this lookup propagate, and the caller's catch ends the current pass.
        Tldetailinfo tld = (Tldetailinfo) tldh.
            findByPrimaryKey(new TldetailinfoPK(log.
            getTltrackingid(),
            new Integer(10)));
        tldh.close();
        String origFileName =
            tld.getTledidatafile();
        // Locking the original file stages it; a non-zero reply status means it could not be
        // locked, and the method returns without changing anything.
        controlMessage msg = new controlMessage(controlMessage.MSGLOCKFILE,
                                                1);
        msg.Details.add(origFileName);

        controlMessage retMsg = mainClass.sendMessage(msg);
        if (retMsg.status != 0)
        {
            // Failed to stage file, so don't forward
            return;
        }
        // Gets raw input file location.
        java.io.File origFile = new java.io.File(origFileName);
        String baseFile = origFile.getName();
        // The reply's first detail is a Vector whose element 1 is the value of the
        // service.transmit.pickup property, used as the pickup directory.
        msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
        msg.Details.add("service.transmit.pickup"); // group
        retMsg = mainClass.sendMessage(msg);
        // The new file keeps the original base name but is placed in the pickup directory, e.g.
        // /in/a.edi becomes <pickup>/a.edi.
        Vector lineVector = (Vector) retMsg.
            Details.get(0);
        String pickupDir = (String) lineVector.
            get(1);
        // File to be sent.
        java.io.File newFile = new java.io.File(
            pickupDir, baseFile);
        // Stage new file.
        msg = new controlMessage(
            controlMessage.MSGLOCKFILE, 1);
        // The reply to this lock request is not checked; only the rename result decides whether to
        // continue.
        msg.Details.add(newFile.
                        getAbsolutePath());
        retMsg = mainClass.
            sendMessage(msg);
        // copy raw input to new file.
        msg = new controlMessage(controlMessage.MSGRENAMEFILE, 2);
        // The rename message takes the source path first and the destination second, which is why
        // it is created with a count of 2.
        msg.Details.add(origFileName);
        msg.Details.add(newFile.getAbsolutePath());
        retMsg = mainClass.sendMessage(msg);
        // On failure both locks taken above are released before returning, so neither file stays
        // locked.
        if (retMsg.status != 0)
        {
            // Failed to copy to pickup directory, so don't forward
            msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
            msg.Details.add(origFileName);
            mainClass.sendMessage(msg);
            msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
            msg.Details.add(newFile.getAbsolutePath());
            mainClass.sendMessage(msg);
            return;
        }

        // ok resubmit successful lets flip
        // the status to STS001
        log.setTlstatus("STS001");
        // Status STS001 is saved before the new tracking entry is added and before the locks are
        // released.
        log.update();
        // create a tracking entry for the new transaction
        tracking.
            addOutgoing(log.getTltrackingid(),
                        baseFile, pickupDir, "STS003",
                        "Transaction resubmitted");
        // release the original file.
        msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
        // The unlock replies are not inspected; the resubmission counts as done once the status
        // has been saved.
        msg.Details.add(origFileName);
        retMsg = mainClass.sendMessage(msg);

        // release the new file.
        msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
        msg.Details.add(newFile.getAbsolutePath());
        retMsg = mainClass.sendMessage(msg);
    }

    /**
     * Produces a single display string. Tokens are matched without regard to case, so %F and %f
     * are treated alike.
     */
    String getRunCommand(final String Command, final String Filename,
                         final String TrackID,
                         final Tradingpartneragreement agree)
    {
        String Runcmd = Command;

        // The quoted form is replaced first, so "%f" in the template becomes one quoted filename
        // rather than being quoted twice by the next step.
        Runcmd = replaceToken(Runcmd, "\"%f\"", "\"" + Filename + "\"");

        // A filename that contains a space is wrapped in quotes, e.g. send %f %t with /data/my
        // file.edi and 42 gives send "/data/my file.edi" 42.
        if (Filename.trim().indexOf(" ") > 0)
            Runcmd = replaceToken(Runcmd, "%f", "\"" + Filename + "\"");
        else
            Runcmd = replaceToken(Runcmd, "%f", Filename);

        Runcmd = replaceToken(Runcmd, "%t", TrackID);
        Runcmd = replaceToken(Runcmd, "%l", agree.getTpalocname());
        Runcmd = replaceToken(Runcmd, "%r", agree.getTparemname());
        return Runcmd;
    }

    /**
     * Splits the template on whitespace before substituting, so a filename containing spaces still
     * stays a single argument.
     */
    private String[] getRunCommandArray(final String Command,
                                        final String Filename,
                                        final String TrackID,
                                        final Tradingpartneragreement agree)
    {
        // The default StringTokenizer delimiters are space, tab, newline, carriage return and form
        // feed; quotes in the template are not treated specially when splitting.
        java.util.StringTokenizer st = new java.util.StringTokenizer(Command);
        String[] args = new String[st.countTokens()];
        for (int i = 0; i < args.length; i++)
        {
            String arg = st.nextToken();
            // Inside an argument array no quoting is needed, so a quoted "%f" is replaced by the
            // bare path, e.g. the token "%f" becomes /data/my file.edi.
            arg = replaceToken(arg, "\"%f\"", Filename);
            arg = replaceToken(arg, "%f", Filename);
            arg = replaceToken(arg, "%t", TrackID);
            arg = replaceToken(arg, "%l", agree.getTpalocname());
            arg = replaceToken(arg, "%r", agree.getTparemname());
            args[i] = arg;
        }
        return args;
    }

    /**
     * Replaces every occurrence of token, matched without regard to case. The search goes on
     * after each inserted value. Example: ("cp %F %f", "%f", "a.txt") gives "cp a.txt
     * a.txt".
     */
    String replaceToken(String Command, String token, String value)
    {
        // A null value is inserted as the text "null" by the concatenation, and the position step
        // below counts the same four characters.
        String result = Command;
        int tokPos = 0;
        while (tokPos != -1)
        {
            tokPos = result.toUpperCase().indexOf(token.toUpperCase(), tokPos);
            if (tokPos == -1)
                break;
            result = result.substring(0, tokPos) +
                value + result.substring(tokPos + token.length());
            // Skipping past the inserted text keeps a value that contains the token from being
            // matched again. Without it, replacing %t with %t would loop forever.
            tokPos += String.valueOf(value).length();
        }
        return result;
    }

    /**
     * Reads and discards the stream until end of file, then, if a process is given, waits for it
     * to exit, and finally closes the stream.
     */
    private void drainStream(final java.io.InputStream in, final Process proc)
    {
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    byte[] buf = new byte[1024];
                    // Output is thrown away; reading only keeps the pipe from filling.
                    while (in.read(buf) != -1)
                    {
                    }
                    // Only the caller that passes the process waits for it, so the wait happens on
                    // a background thread and not in the polling loop.
                    if (proc != null)
                        proc.waitFor();
                }
                catch (Exception e)
                {
                    Debugger.logError(e);
                }
                finally
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        Debugger.logError(e);
                    }
                }
            }
        });
        // Daemon status means a command that never ends does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    /**
     * The trailing space ends up in every console message, e.g. "Retransmission Service :
     * Running".
     */
    public String getServiceName()
    {
        return "Retransmission Service ";
    }

    /**
     * Only changes the status; run() picks it up within a second, and processing resumes once its
     * counter reaches 60 again.
     */
    public void startService() {
        setStatus(RUNNING);
        System.out.println(getServiceName() + ": Running");
    }

    /**
     * Only requests the stop; run() leaves its loop on the next check and then sets the status to
     * CLOSED.
     */
    public void stopService() {
        setStatus(STOPPED);
        System.out.println(getServiceName() + ": Stopping");
    }

    /**
     * While paused, run() keeps looping but resets its counter, so no passes are made.
     */
    public void pauseService() {
        setStatus(PAUSED);
        System.out.println(getServiceName() + ": Paused");
    }

}
