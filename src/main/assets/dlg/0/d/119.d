Window id=119 x=250 y=228 w=215 h=70 {
  TextBox id=1 x=0 y=0 w=215 h=70 mode=18
}
