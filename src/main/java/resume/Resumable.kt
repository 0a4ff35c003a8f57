package resume

/** Something suspended that can be resumed later; HtmlText.describe names one for a log. */
interface Resumable
