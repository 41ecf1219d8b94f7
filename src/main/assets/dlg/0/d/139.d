Window id=139 x=0 y=0 w=300 h=280 {
  ListDialogItem id=1 x=10 y=10 w=280 h=200 column=5
  BitmapItem id=50 x=80 y=222 w=140 h=44 text="关闭"
}
