/*
 * Fills templates that contain placeholders made of a percent sign, one letter and a decimal
 * index, such as %C0 or %r12. The values come from model objects, strings, integers and lambdas
 * passed as varargs. Both entry points first sort the arguments into one list per type, so an
 * index counts only arguments of that type, in the order given: in format("%C0 joined %b0",
 * community, brand) both indexes are 0. formatSpannableBuilder returns styled, optionally
 * clickable text and hands each insertion to applyStyledSpans, while format returns a plain
 * String. Placeholders whose letter no branch handles stay in the text unchanged.
 */
package com.lanmedor.core.common

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View

import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel

object GenuinString {
    /**
     * Builds the result in a SpannableStringBuilder seeded with the template, and swaps each
     * recognised placeholder for its styled value. Color and font apply to every inserted value,
     * and when redirectOnClick is false no click span is added. An index beyond its list, or an
     * argument of the wrong type, throws inside the loop. The outer catch then ends processing, so
     * placeholders before that point are replaced and the rest stay literal in the returned
     * builder.
     */
    fun formatSpannableBuilder(context: Activity?, string: String, font: BEFontType?, color: BEColorType?, redirectOnClick: Boolean, vararg attributes: Any?, isUnderline: Boolean = false): SpannableStringBuilder{
        val renderString = string

        val communitiesToReplace = ArrayList<Any>()
        val loopsToReplace = ArrayList<Any>()
        val brandsToReplace = ArrayList<Any>()
        val membersToReplace = ArrayList<Any>()
        val numbersToReplace = ArrayList<Any>()
        val stringsToReplace = ArrayList<Any>()
        // Lambdas are kept in argument order and paired by index with %r placeholders only, so the
        // lambda at position i among the lambdas runs when the text for %ri is tapped.
        val functionToReplace = ArrayList<() -> Unit>()
        val spannable = SpannableStringBuilder()
        spannable.append(renderString)
        try {
            // Null arguments and types not checked below are skipped and do not use up an index in
            // any list.
            attributes.forEach { param ->
                if (param is CommunityModel){
                    communitiesToReplace.add(param)
                } else if (param is LoopsModel){
                    loopsToReplace.add(param)
                } else if (param is BrandModel){
                    brandsToReplace.add(param)
                } else if (param is MembersModel){
                    membersToReplace.add(param)
                } else if (param is String){
                    stringsToReplace.add(param) // replacement string
                } else if (param is Int){
                    numbersToReplace.add(param)
                } else if (param is Function<*>){
                    @Suppress("UNCHECKED_CAST")
                    functionToReplace.add(param as () -> Unit) // action to be performed on the replacement string click
                }
            }

            // Matches a percent sign, one letter and one or more digits; the letter picks the list
            // and the digits are the zero-based index into it, so %u1 reads the second
            // MembersModel.
            val regex = Regex("\\%\\p{Alpha}\\d+")
            val matches = regex.findAll(renderString)
            // Matches come from the unchanged template in left-to-right order, but positions in
            // the builder shift as values are inserted, which is why applyStyledSpans finds each
            // placeholder again by its text rather than by the match range.
            matches.forEach { matchResult ->
                val match = matchResult.value
                val matchLetterRegex = Regex("[A-Za-z]")
                val letter = matchLetterRegex.find(match)?.value?:""
                val numberRegex =
                    Regex("\\d+") // Match digits from the placeholder string
                val index = numberRegex.find(match)?.value?.toInt() ?: 0

                when (letter) {
                    "C" -> {
                        val replacement = (communitiesToReplace[index] as CommunityModel).name
                        // Every branch except "r" attaches a click span with an empty action, so
                        // the value is tappable but nothing happens and it draws no underline.
                        applyStyledSpans(context, replacement, font, color, if(redirectOnClick) GeneralClickableSpan(onClickAction = {}) else null, spannable, matchResult)
                    }

                    "g" -> {
                        val replacement = (loopsToReplace[index] as LoopsModel).group?.name ?:""
                        applyStyledSpans(context, replacement, font, color, if(redirectOnClick) GeneralClickableSpan(onClickAction = {}) else null, spannable, matchResult)
                    }

                    "U" -> {
                        val replacement = (membersToReplace[index] as MembersModel).name ?: ""
                        applyStyledSpans(context, replacement, font, color, if(redirectOnClick) GeneralClickableSpan(onClickAction = {}) else null, spannable, matchResult)
                    }

                    "u" -> {
                        val userTemp = (membersToReplace[index] as MembersModel)
                        // An empty or null nickname falls back to userName.
                        var replacement = if (TextUtils.isEmpty(userTemp.nickname)) userTemp.userName  else userTemp.nickname

                        // The @ prefix is skipped when the whole template starts with @, not when
                        // the character before the placeholder is @: "@%u0" with nickname abc
                        // gives "@abc", and "by %u0" gives "by @abc".
                        if (!string.startsWith("@") && !TextUtils.isEmpty(replacement)){
                            replacement = "@$replacement"
                        }
                        applyStyledSpans(context, replacement ?: "", font, color, if(redirectOnClick) GeneralClickableSpan(onClickAction = {}) else null, spannable, matchResult)
                    }
                    "b" -> {
                        val replacement = (brandsToReplace[index] as BrandModel).name
                        applyStyledSpans(context, replacement, font, color, if(redirectOnClick) GeneralClickableSpan(onClickAction = {}) else null, spannable, matchResult)
                    }

                    "n" -> {
                        val replacement = (numbersToReplace[index] as Int).toString()
                        applyStyledSpans(context, replacement, font, color, if(redirectOnClick) GeneralClickableSpan(onClickAction = {}) else null, spannable, matchResult)
                    }

                    "c" -> {
                        val replacement = (communitiesToReplace[index] as CommunityModel).handle
                        applyStyledSpans(context, replacement, font, color, if(redirectOnClick) GeneralClickableSpan(onClickAction = {}) else null, spannable, matchResult)
                    }

                    "r" -> {
                        val replacement = stringsToReplace[index] as String
                        // Only this branch uses isUnderline and a real action; getOrNull turns a
                        // missing lambda at this index into a tap that does nothing instead of an
                        // error.
                        applyStyledSpans(context, replacement, font, color, if(redirectOnClick) GeneralClickableSpan(isUnderline, onClickAction = { functionToReplace.getOrNull(index)?.invoke() }) else null, spannable, matchResult)
                    }
                }
            }
            return spannable
        } catch (e: Exception){
            e.printStackTrace()
        }
        // The same builder is returned after a failure, holding whatever replacements were made
        // before the exception.
        return spannable
    }

    /**
     * Builds the replacement as its own SpannableStringBuilder, sets each span that was given over
     * its full length, then swaps it into place. SpannableStringBuilder.replace copies spans from
     * a Spanned source, so the styling travels with the inserted text.
     */
    private fun applyStyledSpans(context: Activity?, valueToReplace: String, font: BEFontType?, color: BEColorType?, clickable: GeneralClickableSpan?, spannable: SpannableStringBuilder, matchResult: MatchResult) {
        try {
            val colorSpan = if (color!=null) ForegroundColorSpan(BEColorType.parsedColor(color.value)) else null
            // Loading the typeface needs the Activity, so a null context leaves the value without
            // a font span even when a font is given.
            val fontSpan = if (font != null && context != null) {
                val typeface = BEFontType.fetchTypeface(context, font.value)
                TypefaceSpan(typeface)
            } else {
                null
            }

            val tempSpannable = SpannableStringBuilder(valueToReplace)

            // Takes the first occurrence of the placeholder text, so a template with %n0 twice
            // gets its earlier copy replaced on the first match and the later one on the second.
            val startIndex = spannable.indexOf(matchResult.value)
            val endIndex = startIndex + matchResult.value.length

            colorSpan?.let {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later right at either edge of the
                // value from taking on its styling.
                tempSpannable.setSpan(
                    it,
                    0,
                    tempSpannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            fontSpan?.let {
                tempSpannable.setSpan(
                    fontSpan,
                    0,
                    tempSpannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            clickable?.let {
                tempSpannable.setSpan(
                    it,
                    0,
                    tempSpannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            spannable.replace(startIndex, endIndex, tempSpannable)
        } catch (e:Exception){
            // Any failure here, such as the placeholder text not being found and indexOf giving
            // -1, is logged and leaves the builder as it was for this match.
            e.printStackTrace()
        }
    }

    /*
    * isUnderline = underline the replacement string or not, onClickAction = function for click event on the replacement string
    */
    class GeneralClickableSpan(private val isUnderline: Boolean = false, private val onClickAction: () -> Unit): ClickableSpan(){
        override fun onClick(textView: View) { onClickAction() }

        override fun updateDrawState(textPaint: TextPaint) {
            // Overrides without calling the ClickableSpan version, so the default link color and
            // underline are not applied; the text keeps the color from any ForegroundColorSpan or
            // from the view, and is underlined only when isUnderline is true.
            textPaint.isUnderlineText = isUnderline
        }
    }

    // Formats the given string with specific placeholders. Any missing input will be ignored
    fun format(string: String, vararg attributes: Any?): String {
        // Placeholders used for formatting of string
        // 1. %C = CommunityModel.name
        // 2. %c = CommunityModel.handle
        // 3. %g = LoopsModel.group.name
        // 4. %U = MembersModel.name
        // 5. %u = MembersModel.nickname if not then MembersModel.username
        // 6. %b = BrandModel.name
        // 7. %r = replacement String
        // 8. %n = replacement Number


        var renderString = string

        val communitiesToReplace = ArrayList<Any>()
        val loopsToReplace = ArrayList<Any>()
        val brandsToReplace = ArrayList<Any>()
        val membersToReplace = ArrayList<Any>()
        val numbersToReplace = ArrayList<Any>()
        val stringsToReplace = ArrayList<Any>()

        try {
            // Lambdas are not collected here; any passed in are ignored like other unsupported
            // types.
            attributes.forEach { param ->
                if (param is CommunityModel){
                    communitiesToReplace.add(param)
                } else if (param is LoopsModel){
                    loopsToReplace.add(param)
                } else if (param is BrandModel){
                    brandsToReplace.add(param)
                } else if (param is MembersModel){
                    membersToReplace.add(param)
                } else if (param is String){
                    stringsToReplace.add(param)
                } else if (param is Int){
                    numbersToReplace.add(param)
                }
            }

            val regex = Regex("\\%\\p{Alpha}\\d+")
            // String.replace swaps every occurrence, so longer placeholders go first. With "%r1
            // %r10", replacing %r1 first would also turn the start of %r10 into the value for %r1
            // followed by a literal 0, while going longest first replaces %r10 whole.
            val matches = regex.findAll(renderString).sortedByDescending { it.value.length }
            // Because each replacement covers all copies of a placeholder, a repeated placeholder
            // is filled on its first match, and later matches for it find nothing left to replace.
            matches.forEach { matchResult ->
                val match = matchResult.value
                val matchLetterRegex = Regex("[A-Za-z]")
                val letter = matchLetterRegex.find(match)?.value?:""
                val numberRegex = Regex("\\d+") // Match digits from the placeholder string
                val index = numberRegex.find(match)?.value?.toInt() ?: 0

                when (letter) {
                    "C" -> {
                        // Each branch has its own try, so a missing or mistyped argument leaves
                        // only that placeholder literal and processing goes on with the next
                        // match.
                        try{
                            (communitiesToReplace[index] as CommunityModel).name.let { replacement ->
                                renderString = renderString.replace(match, replacement)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    "c" -> {
                        try{
                            (communitiesToReplace[index] as CommunityModel).handle.let { replacement ->
                                renderString = renderString.replace(match, replacement)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    "g" -> {
                        try{
                            ((loopsToReplace[index] as LoopsModel).group?.name ?: "").let { replacement ->
                                renderString = renderString.replace(match, replacement)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    "U" -> {
                        try{
                            ((membersToReplace[index] as MembersModel).name ?: "").let { replacement ->
                                renderString = renderString.replace(match, replacement)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    "u" -> {
                        try{
                            (membersToReplace[index] as MembersModel).let { userTemp ->
                                val replacement = if (TextUtils.isEmpty(userTemp.nickname)) userTemp.userName  else userTemp.nickname
                                // Unlike the spannable version, the @ prefix is added to any
                                // non-empty name regardless of how the template starts.
                                renderString = renderString.replace(match, if (!TextUtils.isEmpty(replacement)) "@$replacement" else replacement ?: "")
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    "b" -> {
                        try{
                            (brandsToReplace[index] as BrandModel).name.let { replacement ->
                                renderString = renderString.replace(match, replacement)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    "r" -> {
                        try{
                            (stringsToReplace[index] as String).let { replacement ->
                                renderString = renderString.replace(match, replacement)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                            // If no string exists at this index, the integer at the same index is
                            // used instead; the "n" branch below falls back the other way.
                            try {
                                (numbersToReplace[index] as Number).toInt().toString().let { replacement ->
                                    renderString = renderString.replace(match, replacement)
                                }
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                    "n" -> {
                        try {
                            (numbersToReplace[index] as Number).toInt().toString().let { replacement ->
                                renderString = renderString.replace(match, replacement)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                            try{
                                (stringsToReplace[index] as String).let { replacement ->
                                    renderString = renderString.replace(match, replacement)
                                }
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            return renderString
        } catch (e: Exception){
            e.printStackTrace()
        }
        // Reached only when something outside the per-branch handlers throws, and the caller then
        // gets the template unchanged.
        return string
    }
}
