package hec2.wat.model.skipRules;

import hec2.wat.model.FrmSimulation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * The skip rules of one model alternative: rows of a heading and a text (SkipRuleTableEntry),
 * evaluated before the alternative computes in each event.
 * <p>
 * The rows form blocks:
 * <pre>
 * IF       MAX(f.dss|/A/B/FLOW/D/E/F/)&gt;500   the block's first condition
 * AND      AVG(f.dss|/A/B/STAGE/D/E/F/)&lt;3     joins a condition; AND binds tighter than OR
 * OR                                       a row without text is followed by a group
 * (        Skipped_Model hms:Base            opens a group; its text is the group's first condition
 * OR       LOOKUP(@t.dss|/A/B/C/D/E/F/;2)==1
 * )                                        closes the group
 * SKIP     ras:Base;fia:Base                 models to skip, "program:name" separated by ";"
 * ELSEIF   ...                               tried only when the conditions before it were false
 * ELSE                                     runs when no condition of the block was true
 * END                                      ends the block
 * </pre>
 * Only the first branch whose condition is true runs. Blocks may be nested, a SKIP outside any
 * block always applies, COMMENT rows are ignored anywhere, and a missing END at the end of the
 * table is supplied (with a warning). A condition is the text of an IF, ELSEIF, AND, OR or "("
 * row, read with LogicalExpression.getParsedExpression: a comparison (written without spaces
 * around the operator) or "Skipped_Model program:name". A row whose text is empty or
 * "** Not Set **" carries no condition.
 */
public class SkipRuleTable
{
    /** Element name of one row inside the &lt;SkipTable&gt; element, used to save and to load. */
    private static final String ENTRY_ELEMENT = "SkipRuleTableEntry";

    private final List<SkipRuleTableEntry> _entries = new ArrayList<SkipRuleTableEntry>();

    public SkipRuleTable()
    {
    }

    /**
     * True when the table has no rows; such a table is not saved.
     */
    public boolean isEmpty()
    {
        return _entries.isEmpty();
    }

    /**
     * Adds one &lt;SkipRuleTableEntry Heading=".." Text=".."/&gt; element per row, in row order,
     * to the &lt;SkipTable&gt; element.
     */
    public boolean saveData(Element skipTableElem)
    {
        if (skipTableElem == null)
        {
            return false;
        }
        for (SkipRuleTableEntry entry : _entries)
        {
            Element entryElem = new Element(ENTRY_ELEMENT);
            if (entry.saveData(entryElem))
            {
                skipTableElem.addContent(entryElem);
            }
        }
        return true;
    }

    /**
     * Replaces the rows with those of the &lt;SkipTable&gt; element's SkipRuleTableEntry children;
     * other children are ignored.
     */
    public boolean loadData(Element skipTableElem)
    {
        if (skipTableElem == null)
        {
            return false;
        }
        _entries.clear();
        List children = skipTableElem.getChildren(ENTRY_ELEMENT);
        for (int i = 0; i < children.size(); i++)
        {
            SkipRuleTableEntry entry = new SkipRuleTableEntry();
            if (entry.loadData((Element) children.get(i)))
            {
                _entries.add(entry);
            }
        }
        return true;
    }

    /**
     * Runs the rules and adds the models that they skip to skippedModels (the event's list, which
     * drops duplicates). Returns whether the model alternative being evaluated (the container's
     * current key) may compute: false only when its own rules skip it.
     * <p>
     * A table whose rows do not form valid blocks, or a condition that cannot be evaluated (its
     * reason is already queued), queues an error and ends the evaluation: nothing of this table is
     * skipped and true is returned, so the model computes as if it had no rules.
     */
    public boolean evaluateSkip(FrmSimulation fs, SkipRulesContainer container, ModelAltRefList skippedModels)
    {
        String key = container.getCurrentKey();
        String owner = "Skip rules for " + (key == null ? "model" : key);

        List<Statement> statements;
        try
        {
            statements = new RuleParser(_entries, container, owner).parseTable();
        }
        catch (RuleSyntaxException e)
        {
            container.addComputeErrorMessage(owner + ": " + e.getMessage() + ". No models are skipped.");
            return true;
        }

        Evaluation evaluation = new Evaluation(fs, container, this);
        for (Statement statement : statements)
        {
            if (!statement.run(evaluation))
            {
                container.addComputeErrorMessage(owner + ": the condition at row " + evaluation._failedRow
                    + " could not be evaluated. No models are skipped.");
                return true;
            }
        }

        if (evaluation._skipped.size() == 0)
        {
            return true;
        }

        container.addComputeLogMessage(owner + ": skipping " + evaluation._skipped);
        if (skippedModels != null)
        {
            skippedModels.addAll(evaluation._skipped);
        }
        return key == null || !evaluation._skipped.contains(new ModelAltRef(key));
    }

    // ------------------------------------------------------------------------------------------
    // Evaluation
    // ------------------------------------------------------------------------------------------

    /**
     * State of one evaluateSkip call. The models are gathered here and handed on only when the
     * whole table has run.
     */
    private static final class Evaluation
    {
        private final FrmSimulation _fs;
        private final SkipRulesContainer _container;
        private final SkipRuleTable _table;
        private final ModelAltRefList _skipped = new ModelAltRefList();
        private int _failedRow;

        private Evaluation(FrmSimulation fs, SkipRulesContainer container, SkipRuleTable table)
        {
            _fs = fs;
            _container = container;
            _table = table;
        }
    }

    /**
     * A SKIP row or an IF block. run returns false when a condition gave null.
     */
    private abstract static class Statement
    {
        abstract boolean run(Evaluation evaluation);
    }

    private static final class SkipStatement extends Statement
    {
        private final ModelAltRefList _models = new ModelAltRefList();

        /**
         * References without a program or a name (a blank piece, or a row left "** Not Set **")
         * are left out.
         */
        private SkipStatement(String text)
        {
            ModelAltRefList parsed = new ModelAltRefList(text);
            for (int i = 0; i < parsed.size(); i++)
            {
                ModelAltRef ref = parsed.get(i);
                if (!ref.getModelAltProgram().isEmpty() && !ref.getModelAltName().isEmpty())
                {
                    _models.add(ref);
                }
            }
        }

        @Override
        boolean run(Evaluation evaluation)
        {
            evaluation._skipped.addAll(_models);
            return true;
        }
    }

    /**
     * IF and ELSEIF branches (a condition each) plus an optional ELSE branch.
     */
    private static final class IfStatement extends Statement
    {
        private final List<RuleCondition> _conditions = new ArrayList<RuleCondition>();
        private final List<List<Statement>> _branches = new ArrayList<List<Statement>>();
        private List<Statement> _elseBranch;

        @Override
        boolean run(Evaluation evaluation)
        {
            for (int i = 0; i < _conditions.size(); i++)
            {
                Boolean result = _conditions.get(i).evaluate(evaluation);
                if (result == null)
                {
                    return false;
                }
                if (result.booleanValue())
                {
                    return runAll(_branches.get(i), evaluation);
                }
            }
            return _elseBranch == null || runAll(_elseBranch, evaluation);
        }

        private static boolean runAll(List<Statement> statements, Evaluation evaluation)
        {
            for (Statement statement : statements)
            {
                if (!statement.run(evaluation))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * A condition tree. evaluate returns null when a condition could not be evaluated; AND and OR
     * stop as soon as their result is known, so conditions after that are not evaluated.
     */
    private abstract static class RuleCondition
    {
        abstract Boolean evaluate(Evaluation evaluation);
    }

    private static final class TextCondition extends RuleCondition
    {
        private final LogicalExpression _expression;
        private final int _row;

        private TextCondition(LogicalExpression expression, int row)
        {
            _expression = expression;
            _row = row;
        }

        @Override
        Boolean evaluate(Evaluation evaluation)
        {
            Boolean result = _expression.evaluate(evaluation._fs, evaluation._container, evaluation._table);
            if (result == null)
            {
                evaluation._failedRow = _row;
            }
            return result;
        }
    }

    /** AND or OR of two conditions, each stopping as soon as the result is known. */
    private static final class JoinCondition extends RuleCondition
    {
        private final RuleCondition _left;
        private final RuleCondition _right;

        /** The left value that decides the result alone: false for AND, true for OR. */
        private final boolean _decidingValue;

        private JoinCondition(RuleCondition left, RuleCondition right, boolean decidingValue)
        {
            _left = left;
            _right = right;
            _decidingValue = decidingValue;
        }

        @Override
        Boolean evaluate(Evaluation evaluation)
        {
            Boolean left = _left.evaluate(evaluation);
            if (left == null || left.booleanValue() == _decidingValue)
            {
                return left;
            }
            return _right.evaluate(evaluation);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Parsing the rows
    // ------------------------------------------------------------------------------------------

    private static final class RuleSyntaxException extends Exception
    {
        private RuleSyntaxException(String message)
        {
            super(message);
        }
    }

    /**
     * Turns the rows into statements. Rows are numbered from 1 in the messages.
     */
    private static final class RuleParser
    {
        private static final List<String> CONDITION_HEADINGS = Arrays.asList(
            SkipRuleTableEntry.RuleAND,
            SkipRuleTableEntry.RuleOR,
            SkipRuleTableEntry.RuleOPENP,
            SkipRuleTableEntry.RuleCLOSEP,
            SkipRuleTableEntry.RuleCOMMENT);

        private final List<SkipRuleTableEntry> _rows;
        private final SkipRulesContainer _container;
        private final String _owner;
        private int _pos;

        // condition tokens of the IF or ELSEIF being read
        private List<Token> _tokens;
        private int _tokenPos;

        private RuleParser(List<SkipRuleTableEntry> rows, SkipRulesContainer container, String owner)
        {
            _rows = rows;
            _container = container;
            _owner = owner;
        }

        private List<Statement> parseTable() throws RuleSyntaxException
        {
            List<Statement> statements = parseStatements(false);
            if (_pos < _rows.size())
            {
                throw unexpectedRow();
            }
            return statements;
        }

        /**
         * Reads SKIP rows and IF blocks until the end of the rows, or, inside a block, until an
         * ELSEIF, ELSE or END row (which is left for the caller).
         */
        private List<Statement> parseStatements(boolean inBlock) throws RuleSyntaxException
        {
            List<Statement> statements = new ArrayList<Statement>();
            while (_pos < _rows.size())
            {
                SkipRuleTableEntry row = _rows.get(_pos);
                String heading = row.getHeading();
                if (SkipRuleTableEntry.RuleCOMMENT.equals(heading))
                {
                    _pos++;
                }
                else if (SkipRuleTableEntry.RuleSKIP.equals(heading))
                {
                    statements.add(new SkipStatement(row.getText()));
                    _pos++;
                }
                else if (SkipRuleTableEntry.RuleIF.equals(heading))
                {
                    statements.add(parseIf());
                }
                else if (inBlock && (SkipRuleTableEntry.RuleELSEIF.equals(heading)
                    || SkipRuleTableEntry.RuleELSE.equals(heading) || SkipRuleTableEntry.RuleEND.equals(heading)))
                {
                    return statements;
                }
                else
                {
                    throw unexpectedRow();
                }
            }
            return statements;
        }

        /**
         * Reads an IF block from its IF row through its END row.
         */
        private IfStatement parseIf() throws RuleSyntaxException
        {
            int ifRow = _pos + 1;
            IfStatement block = new IfStatement();

            // IF and each ELSEIF: a condition and the rows it governs
            do
            {
                block._conditions.add(parseCondition());
                block._branches.add(parseStatements(true));
            }
            while (_pos < _rows.size() && SkipRuleTableEntry.RuleELSEIF.equals(_rows.get(_pos).getHeading()));

            if (_pos < _rows.size() && SkipRuleTableEntry.RuleELSE.equals(_rows.get(_pos).getHeading()))
            {
                _pos++;
                block._elseBranch = parseStatements(true);
                if (_pos < _rows.size() && !SkipRuleTableEntry.RuleEND.equals(_rows.get(_pos).getHeading()))
                {
                    throw unexpectedRow();
                }
            }

            if (_pos < _rows.size())
            {
                _pos++; // END
            }
            else
            {
                _container.addComputeWarningMessage(_owner + ": the IF at row " + ifRow
                    + " has no END; the end of the table closes it");
            }
            return block;
        }

        /**
         * Reads the condition of the IF or ELSEIF row at the current position and of the AND, OR,
         * "(" and ")" rows that follow it.
         */
        private RuleCondition parseCondition() throws RuleSyntaxException
        {
            int headRow = _pos + 1;
            _tokens = new ArrayList<Token>();
            _tokenPos = 0;

            addConditionToken(_rows.get(_pos), headRow);
            _pos++;
            while (_pos < _rows.size() && CONDITION_HEADINGS.contains(_rows.get(_pos).getHeading()))
            {
                SkipRuleTableEntry row = _rows.get(_pos);
                String heading = row.getHeading();
                int rowNumber = _pos + 1;
                if (SkipRuleTableEntry.RuleAND.equals(heading))
                {
                    _tokens.add(new Token(TokenKind.AND, null, rowNumber));
                    addConditionToken(row, rowNumber);
                }
                else if (SkipRuleTableEntry.RuleOR.equals(heading))
                {
                    _tokens.add(new Token(TokenKind.OR, null, rowNumber));
                    addConditionToken(row, rowNumber);
                }
                else if (SkipRuleTableEntry.RuleOPENP.equals(heading))
                {
                    _tokens.add(new Token(TokenKind.OPEN, null, rowNumber));
                    addConditionToken(row, rowNumber);
                }
                else if (SkipRuleTableEntry.RuleCLOSEP.equals(heading))
                {
                    _tokens.add(new Token(TokenKind.CLOSE, null, rowNumber));
                }
                _pos++;
            }

            RuleCondition condition = parseOr(headRow);
            if (_tokenPos < _tokens.size())
            {
                Token token = _tokens.get(_tokenPos);
                if (token._kind == TokenKind.CLOSE)
                {
                    throw new RuleSyntaxException("row " + token._row + " closes a group that was not opened");
                }
                throw new RuleSyntaxException("row " + token._row + " needs an AND or OR before its condition");
            }
            return condition;
        }

        /**
         * A row whose text is empty or "** Not Set **" adds no condition. The token keeps the parsed
         * expression, which evaluate does not change, so the text is parsed once.
         */
        private void addConditionToken(SkipRuleTableEntry row, int rowNumber)
        {
            LogicalExpression expression = LogicalExpression.getParsedExpression(row.getText());
            if (!LogicalExpression.isEmptyLogicalExpression(expression))
            {
                _tokens.add(new Token(TokenKind.CONDITION, expression, rowNumber));
            }
        }

        private RuleCondition parseOr(int row) throws RuleSyntaxException
        {
            RuleCondition condition = parseAnd(row);
            while (peek(TokenKind.OR))
            {
                Token or = _tokens.get(_tokenPos++);
                condition = new JoinCondition(condition, parseAnd(or._row), true);
            }
            return condition;
        }

        private RuleCondition parseAnd(int row) throws RuleSyntaxException
        {
            RuleCondition condition = parsePrimary(row);
            while (peek(TokenKind.AND))
            {
                Token and = _tokens.get(_tokenPos++);
                condition = new JoinCondition(condition, parsePrimary(and._row), false);
            }
            return condition;
        }

        /**
         * A condition, or a group in parentheses. row is the row that asks for it.
         */
        private RuleCondition parsePrimary(int row) throws RuleSyntaxException
        {
            if (peek(TokenKind.CONDITION))
            {
                Token token = _tokens.get(_tokenPos++);
                return new TextCondition(token._expression, token._row);
            }
            if (peek(TokenKind.OPEN))
            {
                Token open = _tokens.get(_tokenPos++);
                RuleCondition condition = parseOr(open._row);
                if (!peek(TokenKind.CLOSE))
                {
                    throw new RuleSyntaxException("the group opened at row " + open._row + " is not closed");
                }
                _tokenPos++;
                return condition;
            }
            throw new RuleSyntaxException("row " + row + " has no condition");
        }

        private boolean peek(TokenKind kind)
        {
            return _tokenPos < _tokens.size() && _tokens.get(_tokenPos)._kind == kind;
        }

        private RuleSyntaxException unexpectedRow()
        {
            return new RuleSyntaxException("row " + (_pos + 1) + " (" + _rows.get(_pos).getHeading()
                + ") is out of place");
        }
    }

    private enum TokenKind
    {
        CONDITION,
        AND,
        OR,
        OPEN,
        CLOSE
    }

    private static final class Token
    {
        private final TokenKind _kind;
        private final LogicalExpression _expression;
        private final int _row;

        private Token(TokenKind kind, LogicalExpression expression, int row)
        {
            _kind = kind;
            _expression = expression;
            _row = row;
        }
    }
}
