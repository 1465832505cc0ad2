package online.seltatec.gupiao;

public final class R$style {
}
