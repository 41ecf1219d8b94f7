Window id=118 x=300 y=120 w=260 h=260 {
  ListDialogItem id=1 x=10 y=10 w=240 h=190 column=6
  BitmapItem id=50 x=85 y=206 w=90 h=44 text="关闭"
}
